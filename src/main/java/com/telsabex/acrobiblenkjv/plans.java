/*
 * Runs one reading-plan page: it finds or creates a plan file, reads its three header lines and
 * today's line of comma-separated readings, and shows progress and goal bars with Leave, Read and
 * Skip buttons. Plan state lives in program.readingPrefs, where element 0 is the start time in
 * seconds (0 means not started), element 1 is the count of readings done, and element 2 is the
 * frequency in lower case. Each action changes these elements, clears program.readingsList, saves
 * the config and calls go_to("plans") so the page redraws. Dialogs may suspend a handler with an
 * XContinuation, and the handler resumes later from the state it pushed.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class plans extends XPage {
    /**
     * Directory searched for "*-plan.txt" files and where the built-in plan is written when none
     * exist.
     */
    String path;
    acrobiblenkjv program;
    /**
     * Result of the glob in load; only its first element is used, as the default plan.
     */
    XListString filelist;
    XExt extension;
    /**
     * noPlans is 1 when no plan file could be found or created, and xenter then shows an error and
     * returns to main.
     */
    int skip,noPlans;
    /**
     * Copies of readingPrefs elements 0 and 1, taken in load and read by the paint methods, read()
     * and reset().
     */
    XMixed startTime,progress;
    /**
     * frequency is kept in title case for the page and lowered again whenever it is written back
     * to readingPrefs.
     */
    String frequency,oldfreq,title,comment,todo;
    /**
     * planFile is open only inside load; numReadings comes from the plan's third header line and
     * is 0 when no plan was read.
     */
    XMixed planFile,numReadings;
    /**
     * noFile is 1 when a plan is selected but cannot be opened; the two percents are 0 to 100 and
     * give the bar widths in pixels.
     */
    int noFile,progPercent,goalPercent;
    /**
     * Top-left corner of the bar frame; both paint methods overwrite these on every paint.
     */
    int x,y;
    
    public plans() {this.xpagename="plans";}
    
    /**
     * Writes the built-in plan in the format load expects: a title line, a comment line, a count
     * line ("365") and then 365 reading lines of comma-separated references, one per day. If open
     * fails, the error is kept in program and nothing is written; the return value is always "".
     */
    String writeMcheynePlan(String filename) {
      XMixed fd=XMixed.New(0);
      // Clearing the error after a good open lets the check below tell success from failure, since
      // both outcomes go through program's error slot.
      try {fd=X.open(filename,"w");program.setError(null);}
      catch (XTclException e) {
        program.setError(e.getMessage());
      }
      if (program.getError()==null) {
        // The first three lines are the header that load reads back in order: title, comment,
        // number of readings.
        X.puts(fd,"M'Cheyne One Year");
        X.puts(fd,"The whole Bible with Psalms and the New Testament twice.");
        X.puts(fd,"365");
        // Each following line is one day; setReadingsList splits it on "," into the list shown as
        // "Next". A reference may carry a verse range after a colon.
        X.puts(fd,"Ge 1,Mt 1,Ezr 1,Ac 1");
        X.puts(fd,"Ge 2,Mt 2,Ezr 2,Ac 2");
        X.puts(fd,"Ge 3,Mt 3,Ezr 3,Ac 3");
        X.puts(fd,"Ge 4,Mt 4,Ezr 4,Ac 4");
        X.puts(fd,"Ge 5,Mt 5,Ezr 5,Ac 5");
        X.puts(fd,"Ge 6,Mt 6,Ezr 6,Ac 6");
        X.puts(fd,"Ge 7,Mt 7,Ezr 7,Ac 7");
        X.puts(fd,"Ge 8,Mt 8,Ezr 8,Ac 8");
        X.puts(fd,"Ge 9,Ge 10,Mt 9,Ezr 9,Ac 9");
        X.puts(fd,"Ge 11,Mt 10,Ezr 10,Ac 10");
        X.puts(fd,"Ge 12,Mt 11,Ne 1,Ac 11");
        X.puts(fd,"Ge 13,Mt 12,Ne 2,Ac 12");
        X.puts(fd,"Ge 14,Mt 13,Ne 3,Ac 13");
        X.puts(fd,"Ge 15,Mt 14,Ne 4,Ac 14");
        X.puts(fd,"Ge 16,Mt 15,Ne 5,Ac 15");
        X.puts(fd,"Ge 17,Mt 16,Ne 6,Ac 16");
        X.puts(fd,"Ge 18,Mt 17,Ne 7,Ac 17");
        X.puts(fd,"Ge 19,Mt 18,Ne 8,Ac 18");
        X.puts(fd,"Ge 20,Mt 19,Ne 9,Ac 19");
        X.puts(fd,"Ge 21,Mt 20,Ne 10,Ac 20");
        X.puts(fd,"Ge 22,Mt 21,Ne 11,Ac 21");
        X.puts(fd,"Ge 23,Mt 22,Ne 12,Ac 22");
        X.puts(fd,"Ge 24,Mt 23,Ne 13,Ac 23");
        X.puts(fd,"Ge 25,Mt 24,Est 1,Ac 24");
        X.puts(fd,"Ge 26,Mt 25,Est 2,Ac 25");
        X.puts(fd,"Ge 27,Mt 26,Est 3,Ac 26");
        X.puts(fd,"Ge 28,Mt 27,Est 4,Ac 27");
        X.puts(fd,"Ge 29,Mt 28,Est 5,Ac 28");
        X.puts(fd,"Ge 30,Mk 1,Est 6,Ro 1");
        X.puts(fd,"Ge 31,Mk 2,Est 7,Ro 2");
        X.puts(fd,"Ge 32,Mk 3,Est 8,Ro 3");
        X.puts(fd,"Ge 33,Mk 4,Est 9,Est 10,Ro 4");
        X.puts(fd,"Ge 34,Mk 5,Job 1,Ro 5");
        X.puts(fd,"Ge 35,Ge 36,Mk 6,Job 2,Ro 6");
        X.puts(fd,"Ge 37,Mk 7,Job 3,Ro 7");
        X.puts(fd,"Ge 38,Mk 8,Job 4,Ro 8");
        X.puts(fd,"Ge 39,Mk 9,Job 5,Ro 9");
        X.puts(fd,"Ge 40,Mk 10,Job 6,Ro 10");
        X.puts(fd,"Ge 41,Mk 11,Job 7,Ro 11");
        X.puts(fd,"Ge 42,Mk 12,Job 8,Ro 12");
        X.puts(fd,"Ge 43,Mk 13,Job 9,Ro 13");
        X.puts(fd,"Ge 44,Mk 14,Job 10,Ro 14");
        X.puts(fd,"Ge 45,Mk 15,Job 11,Ro 15");
        X.puts(fd,"Ge 46,Mk 16,Job 12,Ro 16");
        X.puts(fd,"Ge 47,Lk 1:1-38,Job 13,1Co 1");
        X.puts(fd,"Ge 48,Lk 1:39-80,Job 14,1Co 2");
        X.puts(fd,"Ge 49,Lk 2,Job 15,1Co 3");
        X.puts(fd,"Ge 50,Lk 3,Job 16,Job 17,1Co 4");
        X.puts(fd,"Ex 1,Lk 4,Job 18,1Co 5");
        X.puts(fd,"Ex 2,Lk 5,Job 19,1Co 6");
        X.puts(fd,"Ex 3,Lk 6,Job 20,1Co 7");
        X.puts(fd,"Ex 4,Lk 7,Job 21,1Co 8");
        X.puts(fd,"Ex 5,Lk 8,Job 22,1Co 9");
        X.puts(fd,"Ex 6,Lk 9,Job 23,1Co 10");
        X.puts(fd,"Ex 7,Lk 10,Job 24,1Co 11");
        X.puts(fd,"Ex 8,Lk 11,Job 25,Job 26,1Co 12");
        X.puts(fd,"Ex 9,Lk 12,Job 27,1Co 13");
        X.puts(fd,"Ex 10,Lk 13,Job 28,1Co 14");
        X.puts(fd,"Ex 11,Ex 12:1-21,Lk 14,Job 29,1Co 15");
        X.puts(fd,"Ex 12:22-51,Lk 15,Job 30,1Co 16");
        X.puts(fd,"Ex 13,Lk 16,Job 31,2Co 1");
        X.puts(fd,"Ex 14,Lk 17,Job 32,2Co 2");
        X.puts(fd,"Ex 15,Lk 18,Job 33,2Co 3");
        X.puts(fd,"Ex 16,Lk 19,Job 34,2Co 4");
        X.puts(fd,"Ex 17,Lk 20,Job 35,2Co 5");
        X.puts(fd,"Ex 18,Lk 21,Job 36,2Co 6");
        X.puts(fd,"Ex 19,Lk 22,Job 37,2Co 7");
        X.puts(fd,"Ex 20,Lk 23,Job 38,2Co 8");
        X.puts(fd,"Ex 21,Lk 24,Job 39,2Co 9");
        X.puts(fd,"Ex 22,Jn 1,Job 40,2Co 10");
        X.puts(fd,"Ex 23,Jn 2,Job 41,2Co 11");
        X.puts(fd,"Ex 24,Jn 3,Job 42,2Co 12");
        X.puts(fd,"Ex 25,Jn 4,Pr 1,2Co 13");
        X.puts(fd,"Ex 26,Jn 5,Pr 2,Gal 1");
        X.puts(fd,"Ex 27,Jn 6,Pr 3,Gal 2");
        X.puts(fd,"Ex 28,Jn 7,Pr 4,Gal 3");
        X.puts(fd,"Ex 29,Jn 8,Pr 5,Gal 4");
        X.puts(fd,"Ex 30,Jn 9,Pr 6,Gal 5");
        X.puts(fd,"Ex 31,Jn 10,Pr 7,Gal 6");
        X.puts(fd,"Ex 32,Jn 11,Pr 8,Eph 1");
        X.puts(fd,"Ex 33,Jn 12,Pr 9,Eph 2");
        X.puts(fd,"Ex 34,Jn 13,Pr 10,Eph 3");
        X.puts(fd,"Ex 35,Jn 14,Pr 11,Eph 4");
        X.puts(fd,"Ex 36,Jn 15,Pr 12,Eph 5");
        X.puts(fd,"Ex 37,Jn 16,Pr 13,Eph 6");
        X.puts(fd,"Ex 38,Jn 17,Pr 14,Php 1");
        X.puts(fd,"Ex 39,Jn 18,Pr 15,Php 2");
        X.puts(fd,"Ex 40,Jn 19,Pr 16,Php 3");
        X.puts(fd,"Lev 1,Jn 20,Pr 17,Php 4");
        X.puts(fd,"Lev 2,Lev 3,Jn 21,Pr 18,Col 1");
        X.puts(fd,"Lev 4,Ps 1,Ps 2,Pr 19,Col 2");
        X.puts(fd,"Lev 5,Ps 3,Ps 4,Pr 20,Col 3");
        X.puts(fd,"Lev 6,Ps 5,Ps 6,Pr 21,Col 4");
        X.puts(fd,"Lev 7,Ps 7,Ps 8,Pr 22,1Th 1");
        X.puts(fd,"Lev 8,Ps 9,Pr 23,1Th 2");
        X.puts(fd,"Lev 9,Ps 10,Pr 24,1Th 3");
        X.puts(fd,"Lev 10,Ps 11,Ps 12,Pr 25,1Th 4");
        X.puts(fd,"Lev 11,Lev 12,Ps 13,Ps 14,Pr 26,1Th 5");
        X.puts(fd,"Lev 13,Ps 15,Ps 16,Pr 27,2Th 1");
        X.puts(fd,"Lev 14,Ps 17,Pr 28,2Th 2");
        X.puts(fd,"Lev 15,Ps 18,Pr 29,2Th 3");
        X.puts(fd,"Lev 16,Ps 19,Pr 30,1Ti 1");
        X.puts(fd,"Lev 17,Ps 20,Ps 21,Pr 31,1Ti 2");
        X.puts(fd,"Lev 18,Ps 22,Ecc 1,1Ti 3");
        X.puts(fd,"Lev 19,Ps 23,Ps 24,Ecc 2,1Ti 4");
        X.puts(fd,"Lev 20,Ps 25,Ecc 3,1Ti 5");
        X.puts(fd,"Lev 21,Ps 26,Ps 27,Ecc 4,1Ti 6");
        X.puts(fd,"Lev 22,Ps 28,Ps 29,Ecc 5,2Ti 1");
        X.puts(fd,"Lev 23,Ps 30,Ecc 6,2Ti 2");
        X.puts(fd,"Lev 24,Ps 31,Ecc 7,2Ti 3");
        X.puts(fd,"Lev 25,Ps 32,Ecc 8,2Ti 4");
        X.puts(fd,"Lev 26,Ps 33,Ecc 9,Tit 1");
        X.puts(fd,"Lev 27,Ps 34,Ecc 10,Tit 2");
        X.puts(fd,"Nu 1,Ps 35,Ecc 11,Tit 3");
        X.puts(fd,"Nu 2,Ps 36,Ecc 12,Phm 1");
        X.puts(fd,"Nu 3,Ps 37,SS 1,Heb 1");
        X.puts(fd,"Nu 4,Ps 38,SS 2,Heb 2");
        X.puts(fd,"Nu 5,Ps 39,SS 3,Heb 3");
        X.puts(fd,"Nu 6,Ps 40,Ps 41,SS 4,Heb 4");
        X.puts(fd,"Nu 7,Ps 42,Ps 43,SS 5,Heb 5");
        X.puts(fd,"Nu 8,Ps 44,SS 6,Heb 6");
        X.puts(fd,"Nu 9,Ps 45,SS 7,Heb 7");
        X.puts(fd,"Nu 10,Ps 46,Ps 47,SS 8,Heb 8");
        X.puts(fd,"Nu 11,Ps 48,Isa 1,Heb 9");
        X.puts(fd,"Nu 12,Nu 13,Ps 49,Isa 2,Heb 10");
        X.puts(fd,"Nu 14,Ps 50,Isa 3,Isa 4,Heb 11");
        X.puts(fd,"Nu 15,Ps 51,Isa 5,Heb 12");
        X.puts(fd,"Nu 16,Ps 52,Ps 53,Ps 54,Isa 6,Heb 13");
        X.puts(fd,"Nu 17,Nu 18,Ps 55,Isa 7,Jas 1");
        X.puts(fd,"Nu 19,Ps 56,Ps 57,Isa 8,Isa 9:1-7,Jas 2");
        X.puts(fd,"Nu 20,Ps 58,Ps 59,Isa 9:8-21,Isa 10:1-4,Jas 3");
        X.puts(fd,"Nu 21,Ps 60,Ps 61,Isa 10:5-34,Jas 4");
        X.puts(fd,"Nu 22,Ps 62,Ps 63,Isa 11,Isa 12,Jas 5");
        X.puts(fd,"Nu 23,Ps 64,Ps 65,Isa 13,1Pe 1");
        X.puts(fd,"Nu 24,Ps 66,Ps 67,Isa 14,1Pe 2");
        X.puts(fd,"Nu 25,Ps 68,Isa 15,1Pe 3");
        X.puts(fd,"Nu 26,Ps 69,Isa 16,1Pe 4");
        X.puts(fd,"Nu 27,Ps 70,Ps 71,Isa 17,Isa 18,1Pe 5");
        X.puts(fd,"Nu 28,Ps 72,Isa 19,Isa 20,2Pe 1");
        X.puts(fd,"Nu 29,Ps 73,Isa 21,2Pe 2");
        X.puts(fd,"Nu 30,Ps 74,Isa 22,2Pe 3");
        X.puts(fd,"Nu 31,Ps 75,Ps 76,Isa 23,1Jn 1");
        X.puts(fd,"Nu 32,Ps 77,Isa 24,1Jn 2");
        X.puts(fd,"Nu 33,Ps 78:1-37,Isa 25,1Jn 3");
        X.puts(fd,"Nu 34,Ps 78:38-72,Isa 26,1Jn 4");
        X.puts(fd,"Nu 35,Ps 79,Isa 27,1Jn 5");
        X.puts(fd,"Nu 36,Ps 80,Isa 28,2Jn 1");
        X.puts(fd,"Dt 1,Ps 81,Ps 82,Isa 29,3Jn 1");
        X.puts(fd,"Dt 2,Ps 83,Ps 84,Isa 30,Jude 1");
        X.puts(fd,"Dt 3,Ps 85,Isa 31,Rev 1");
        X.puts(fd,"Dt 4,Ps 86,Ps 87,Isa 32,Rev 2");
        X.puts(fd,"Dt 5,Ps 88,Isa 33,Rev 3");
        X.puts(fd,"Dt 6,Ps 89,Isa 34,Rev 4");
        X.puts(fd,"Dt 7,Ps 90,Isa 35,Rev 5");
        X.puts(fd,"Dt 8,Ps 91,Isa 36,Rev 6");
        X.puts(fd,"Dt 9,Ps 92,Ps 93,Isa 37,Rev 7");
        X.puts(fd,"Dt 10,Ps 94,Isa 38,Rev 8");
        X.puts(fd,"Dt 11,Ps 95,Ps 96,Isa 39,Rev 9");
        X.puts(fd,"Dt 12,Ps 97,Ps 98,Isa 40,Rev 10");
        X.puts(fd,"Dt 13,Dt 14,Ps 99,Ps 100,Ps 101,Isa 41,Rev 11");
        X.puts(fd,"Dt 15,Ps 102,Isa 42,Rev 12");
        X.puts(fd,"Dt 16,Ps 103,Isa 43,Rev 13");
        X.puts(fd,"Dt 17,Ps 104,Isa 44,Rev 14");
        X.puts(fd,"Dt 18,Ps 105,Isa 45,Rev 15");
        X.puts(fd,"Dt 19,Ps 106,Isa 46,Rev 16");
        X.puts(fd,"Dt 20,Ps 107,Isa 47,Rev 17");
        X.puts(fd,"Dt 21,Ps 108,Ps 109,Isa 48,Rev 18");
        X.puts(fd,"Dt 22,Ps 110,Ps 111,Isa 49,Rev 19");
        X.puts(fd,"Dt 23,Ps 112,Ps 113,Isa 50,Rev 20");
        X.puts(fd,"Dt 24,Ps 114,Ps 115,Isa 51,Rev 21");
        X.puts(fd,"Dt 25,Ps 116,Isa 52,Rev 22");
        X.puts(fd,"Dt 26,Ps 117,Ps 118,Isa 53,Mt 1");
        X.puts(fd,"Dt 27,Dt 28:1-19,Ps 119:1-24,Isa 54,Mt 2");
        X.puts(fd,"Dt 28:20-68,Ps 119:25-48,Isa 55,Mt 3");
        X.puts(fd,"Dt 29,Ps 119:49-72,Isa 56,Mt 4");
        X.puts(fd,"Dt 30,Ps 119:73-96,Isa 57,Mt 5");
        X.puts(fd,"Dt 31,Ps 119:97-120,Isa 58,Mt 6");
        X.puts(fd,"Dt 32,Ps 119:121-144,Isa 59,Mt 7");
        X.puts(fd,"Dt 33,Dt 34,Ps 119:145-176,Isa 60,Mt 8");
        X.puts(fd,"Jos 1,Ps 120,Ps 121,Ps 122,Isa 61,Mt 9");
        X.puts(fd,"Jos 2,Ps 123,Ps 124,Ps 125,Isa 62,Mt 10");
        X.puts(fd,"Jos 3,Ps 126,Ps 127,Ps 128,Isa 63,Mt 11");
        X.puts(fd,"Jos 4,Ps 129,Ps 130,Ps 131,Isa 64,Mt 12");
        X.puts(fd,"Jos 5,Jos 6:1-5,Ps 132,Ps 133,Ps 134,Isa 65,Mt 13");
        X.puts(fd,"Jos 6:6-27,Ps 135,Ps 136,Isa 66,Mt 14");
        X.puts(fd,"Jos 7,Ps 137,Ps 138,Jer 1,Mt 15");
        X.puts(fd,"Jos 8,Ps 139,Jer 2,Mt 16");
        X.puts(fd,"Jos 9,Ps 140,Ps 141,Jer 3,Mt 17");
        X.puts(fd,"Jos 10,Ps 142,Ps 143,Jer 4,Mt 18");
        X.puts(fd,"Jos 11,Ps 144,Jer 5,Mt 19");
        X.puts(fd,"Jos 12,Jos 13,Ps 145,Jer 6,Mt 20");
        X.puts(fd,"Jos 14,Jos 15,Ps 146,Ps 147,Jer 7,Mt 21");
        X.puts(fd,"Jos 16,Jos 17,Ps 148,Jer 8,Mt 22");
        X.puts(fd,"Jos 18,Jos 19,Ps 149,Ps 150,Jer 9,Mt 23");
        X.puts(fd,"Jos 20,Jos 21,Ac 1,Jer 10,Mt 24");
        X.puts(fd,"Jos 22,Ac 2,Jer 11,Mt 25");
        X.puts(fd,"Jos 23,Ac 3,Jer 12,Mt 26");
        X.puts(fd,"Jos 24,Ac 4,Jer 13,Mt 27");
        X.puts(fd,"Jdg 1,Ac 5,Jer 14,Mt 28");
        X.puts(fd,"Jdg 2,Ac 6,Jer 15,Mk 1");
        X.puts(fd,"Jdg 3,Ac 7,Jer 16,Mk 2");
        X.puts(fd,"Jdg 4,Ac 8,Jer 17,Mk 3");
        X.puts(fd,"Jdg 5,Ac 9,Jer 18,Mk 4");
        X.puts(fd,"Jdg 6,Ac 10,Jer 19,Mk 5");
        X.puts(fd,"Jdg 7,Ac 11,Jer 20,Mk 6");
        X.puts(fd,"Jdg 8,Ac 12,Jer 21,Mk 7");
        X.puts(fd,"Jdg 9,Ac 13,Jer 22,Mk 8");
        X.puts(fd,"Jdg 10,Jdg 11:1-11,Ac 14,Jer 23,Mk 9");
        X.puts(fd,"Jdg 11:12-40,Ac 15,Jer 24,Mk 10");
        X.puts(fd,"Jdg 12,Ac 16,Jer 25,Mk 11");
        X.puts(fd,"Jdg 13,Ac 17,Jer 26,Mk 12");
        X.puts(fd,"Jdg 14,Ac 18,Jer 27,Mk 13");
        X.puts(fd,"Jdg 15,Ac 19,Jer 28,Mk 14");
        X.puts(fd,"Jdg 16,Ac 20,Jer 29,Mk 15");
        X.puts(fd,"Jdg 17,Ac 21,Jer 30,Jer 31,Mk 16");
        X.puts(fd,"Jdg 18,Ac 22,Jer 32,Ps 1,Ps 2");
        X.puts(fd,"Jdg 19,Ac 23,Jer 33,Ps 3,Ps 4");
        X.puts(fd,"Jdg 20,Ac 24,Jer 34,Ps 5,Ps 6");
        X.puts(fd,"Jdg 21,Ac 25,Jer 35,Ps 7,Ps 8");
        X.puts(fd,"Ru 1,Ac 26,Jer 36,Jer 45,Ps 9");
        X.puts(fd,"Ru 2,Ac 27,Jer 37,Ps 10");
        X.puts(fd,"Ru 3,Ru 4,Ac 28,Jer 38,Ps 11,Ps 12");
        X.puts(fd,"1Sa 1,Ro 1,Jer 39,Ps 13,Ps 14");
        X.puts(fd,"1Sa 2,Ro 2,Jer 40,Ps 15,Ps 16");
        X.puts(fd,"1Sa 3,Ro 3,Jer 41,Ps 17");
        X.puts(fd,"1Sa 4,Ro 4,Jer 42,Ps 18");
        X.puts(fd,"1Sa 5,1Sa 6,Ro 5,Jer 43,Ps 19");
        X.puts(fd,"1Sa 7,1Sa 8,Ro 6,Jer 44,Ps 20,Ps 21");
        X.puts(fd,"1Sa 9,Ro 7,Jer 46,Ps 22");
        X.puts(fd,"1Sa 10,Ro 8,Jer 47,Ps 23,Ps 24");
        X.puts(fd,"1Sa 11,Ro 9,Jer 48,Ps 25");
        X.puts(fd,"1Sa 12,Ro 10,Jer 49,Ps 26,Ps 27");
        X.puts(fd,"1Sa 13,Ro 11,Jer 50,Ps 28,Ps 29");
        X.puts(fd,"1Sa 14,Ro 12,Jer 51,Ps 30");
        X.puts(fd,"1Sa 15,Ro 13,Jer 52,Ps 31");
        X.puts(fd,"1Sa 16,Ro 14,La 1,Ps 32");
        X.puts(fd,"1Sa 17,Ro 15,La 2,Ps 33");
        X.puts(fd,"1Sa 18,Ro 16,La 3,Ps 34");
        X.puts(fd,"1Sa 19,1Co 1,La 4,Ps 35");
        X.puts(fd,"1Sa 20,1Co 2,La 5,Ps 36");
        X.puts(fd,"1Sa 21,1Sa 22,1Co 3,Eze 1,Ps 37");
        X.puts(fd,"1Sa 23,1Co 4,Eze 2,Ps 38");
        X.puts(fd,"1Sa 24,1Co 5,Eze 3,Ps 39");
        X.puts(fd,"1Sa 25,1Co 6,Eze 4,Ps 40,Ps 41");
        X.puts(fd,"1Sa 26,1Co 7,Eze 5,Ps 42,Ps 43");
        X.puts(fd,"1Sa 27,1Co 8,Eze 6,Ps 44");
        X.puts(fd,"1Sa 28,1Co 9,Eze 7,Ps 45");
        X.puts(fd,"1Sa 29,1Sa 30,1Co 10,Eze 8,Ps 46,Ps 47");
        X.puts(fd,"1Sa 31,1Co 11,Eze 9,Ps 48");
        X.puts(fd,"2Sa 1,1Co 12,Eze 10,Ps 49");
        X.puts(fd,"2Sa 2,1Co 13,Eze 11,Ps 50");
        X.puts(fd,"2Sa 3,1Co 14,Eze 12,Ps 51");
        X.puts(fd,"2Sa 4,2Sa 5,1Co 15,Eze 13,Ps 52,Ps 53,Ps 54");
        X.puts(fd,"2Sa 6,1Co 16,Eze 14,Ps 55");
        X.puts(fd,"2Sa 7,2Co 1,Eze 15,Ps 56,Ps 57");
        X.puts(fd,"2Sa 8,2Sa 9,2Co 2,Eze 16,Ps 58,Ps 59");
        X.puts(fd,"2Sa 10,2Co 3,Eze 17,Ps 60,Ps 61");
        X.puts(fd,"2Sa 11,2Co 4,Eze 18,Ps 62,Ps 63");
        X.puts(fd,"2Sa 12,2Co 5,Eze 19,Ps 64,Ps 65");
        X.puts(fd,"2Sa 13,2Co 6,Eze 20,Ps 66,Ps 67");
        X.puts(fd,"2Sa 14,2Co 7,Eze 21,Ps 68");
        X.puts(fd,"2Sa 15,2Co 8,Eze 22,Ps 69");
        X.puts(fd,"2Sa 16,2Co 9,Eze 23,Ps 70,Ps 71");
        X.puts(fd,"2Sa 17,2Co 10,Eze 24,Ps 72");
        X.puts(fd,"2Sa 18,2Co 11,Eze 25,Ps 73");
        X.puts(fd,"2Sa 19,2Co 12,Eze 26,Ps 74");
        X.puts(fd,"2Sa 20,2Co 13,Eze 27,Ps 75,Ps 76");
        X.puts(fd,"2Sa 21,Gal 1,Eze 28,Ps 77");
        X.puts(fd,"2Sa 22,Gal 2,Eze 29,Ps 78:1-37");
        X.puts(fd,"2Sa 23,Gal 3,Eze 30,Ps 78:38-72");
        X.puts(fd,"2Sa 24,Gal 4,Eze 31,Ps 79");
        X.puts(fd,"1Ki 1,Gal 5,Eze 32,Ps 80");
        X.puts(fd,"1Ki 2,Gal 6,Eze 33,Ps 81,Ps 82");
        X.puts(fd,"1Ki 3,Eph 1,Eze 34,Ps 83,Ps 84");
        X.puts(fd,"1Ki 4,1Ki 5,Eph 2,Eze 35,Ps 85");
        X.puts(fd,"1Ki 6,Eph 3,Eze 36,Ps 86");
        X.puts(fd,"1Ki 7,Eph 4,Eze 37,Ps 87,Ps 88");
        X.puts(fd,"1Ki 8,Eph 5,Eze 38,Ps 89");
        X.puts(fd,"1Ki 9,Eph 6,Eze 39,Ps 90");
        X.puts(fd,"1Ki 10,Php 1,Eze 40,Ps 91");
        X.puts(fd,"1Ki 11,Php 2,Eze 41,Ps 92,Ps 93");
        X.puts(fd,"1Ki 12,Php 3,Eze 42,Ps 94");
        X.puts(fd,"1Ki 13,Php 4,Eze 43,Ps 95,Ps 96");
        X.puts(fd,"1Ki 14,Col 1,Eze 44,Ps 97,Ps 98");
        X.puts(fd,"1Ki 15,Col 2,Eze 45,Ps 99,Ps 100,Ps 101");
        X.puts(fd,"1Ki 16,Col 3,Eze 46,Ps 102");
        X.puts(fd,"1Ki 17,Col 4,Eze 47,Ps 103");
        X.puts(fd,"1Ki 18,1Th 1,Eze 48,Ps 104");
        X.puts(fd,"1Ki 19,1Th 2,Da 1,Ps 105");
        X.puts(fd,"1Ki 20,1Th 3,Da 2,Ps 106");
        X.puts(fd,"1Ki 21,1Th 4,Da 3,Ps 107");
        X.puts(fd,"1Ki 22,1Th 5,Da 4,Ps 108,Ps 109");
        X.puts(fd,"2Ki 1,2Th 1,Da 5,Ps 110,Ps 111");
        X.puts(fd,"2Ki 2,2Th 2,Da 6,Ps 112,Ps 113");
        X.puts(fd,"2Ki 3,2Th 3,Da 7,Ps 114,Ps 115");
        X.puts(fd,"2Ki 4,1Ti 1,Da 8,Ps 116");
        X.puts(fd,"2Ki 5,1Ti 2,Da 9,Ps 117,Ps 118");
        X.puts(fd,"2Ki 6,1Ti 3,Da 10,Ps 119:1-24");
        X.puts(fd,"2Ki 7,1Ti 4,Da 11,Ps 119:25-48");
        X.puts(fd,"2Ki 8,1Ti 5,Da 12,Ps 119:49-72");
        X.puts(fd,"2Ki 9,1Ti 6,Hos 1,Ps 119:73-96");
        X.puts(fd,"2Ki 10,2Ti 1,Hos 2,Ps 119:97-120");
        X.puts(fd,"2Ki 11,2Ki 12,2Ti 2,Hos 3,Hos 4,Ps 119:121-144");
        X.puts(fd,"2Ki 13,2Ti 3,Hos 5,Hos 6,Ps 119:145-176");
        X.puts(fd,"2Ki 14,2Ti 4,Hos 7,Ps 120,Ps 121,Ps 122");
        X.puts(fd,"2Ki 15,Tit 1,Hos 8,Ps 123,Ps 124,Ps 125");
        X.puts(fd,"2Ki 16,Tit 2,Hos 9,Ps 126,Ps 127,Ps 128");
        X.puts(fd,"2Ki 17,Tit 3,Hos 10,Ps 129,Ps 130,Ps 131");
        X.puts(fd,"2Ki 18,Phm 1,Hos 11,Ps 132,Ps 133,Ps 134");
        X.puts(fd,"2Ki 19,Heb 1,Hos 12,Ps 135,Ps 136");
        X.puts(fd,"2Ki 20,Heb 2,Hos 13,Ps 137,Ps 138");
        X.puts(fd,"2Ki 21,Heb 3,Hos 14,Ps 139");
        X.puts(fd,"2Ki 22,Heb 4,Joel 1,Ps 140,Ps 141");
        X.puts(fd,"2Ki 23,Heb 5,Joel 2,Ps 142");
        X.puts(fd,"2Ki 24,Heb 6,Joel 3,Ps 143");
        X.puts(fd,"2Ki 25,Heb 7,Am 1,Ps 144");
        X.puts(fd,"1Ch 1,1Ch 2,Heb 8,Am 2,Ps 145");
        X.puts(fd,"1Ch 3,1Ch 4,Heb 9,Am 3,Ps 146,Ps 147");
        X.puts(fd,"1Ch 5,1Ch 6,Heb 10,Am 4,Ps 148,Ps 149,Ps 150");
        X.puts(fd,"1Ch 7,1Ch 8,Heb 11,Am 5,Lk 1:1-38");
        X.puts(fd,"1Ch 9,1Ch 10,Heb 12,Am 6,Lk 1:39-80");
        X.puts(fd,"1Ch 11,1Ch 12,Heb 13,Am 7,Lk 2");
        X.puts(fd,"1Ch 13,1Ch 14,Jas 1,Am 8,Lk 3");
        X.puts(fd,"1Ch 15,Jas 2,Am 9,Lk 4");
        X.puts(fd,"1Ch 16,Jas 3,Ob 1,Lk 5");
        X.puts(fd,"1Ch 17,Jas 4,Jnh 1,Lk 6");
        X.puts(fd,"1Ch 18,Jas 5,Jnh 2,Lk 7");
        X.puts(fd,"1Ch 19,1Ch 20,1Pe 1,Jnh 3,Lk 8");
        X.puts(fd,"1Ch 21,1Pe 2,Jnh 4,Lk 9");
        X.puts(fd,"1Ch 22,1Pe 3,Mic 1,Lk 10");
        X.puts(fd,"1Ch 23,1Pe 4,Mic 2,Lk 11");
        X.puts(fd,"1Ch 24,1Ch 25,1Pe 5,Mic 3,Lk 12");
        X.puts(fd,"1Ch 26,1Ch 27,2Pe 1,Mic 4,Lk 13");
        X.puts(fd,"1Ch 28,2Pe 2,Mic 5,Lk 14");
        X.puts(fd,"1Ch 29,2Pe 3,Mic 6,Lk 15");
        X.puts(fd,"2Ch 1,1Jn 1,Mic 7,Lk 16");
        X.puts(fd,"2Ch 2,1Jn 2,Na 1,Lk 17");
        X.puts(fd,"2Ch 3,2Ch 4,1Jn 3,Na 2,Lk 18");
        X.puts(fd,"2Ch 5,2Ch 6:1-11,1Jn 4,Na 3,Lk 19");
        X.puts(fd,"2Ch 6:12-81,1Jn 5,Hab 1,Lk 20");
        X.puts(fd,"2Ch 7,2Jn 1,Hab 2,Lk 21");
        X.puts(fd,"2Ch 8,3Jn 1,Hab 3,Lk 22");
        X.puts(fd,"2Ch 9,Jude 1,Zep 1,Lk 23");
        X.puts(fd,"2Ch 10,Rev 1,Zep 2,Lk 24");
        X.puts(fd,"2Ch 11,2Ch 12,Rev 2,Zep 3,Jn 1");
        X.puts(fd,"2Ch 13,Rev 3,Hag 1,Jn 2");
        X.puts(fd,"2Ch 14,2Ch 15,Rev 4,Hag 2,Jn 3");
        X.puts(fd,"2Ch 16,Rev 5,Zec 1,Jn 4");
        X.puts(fd,"2Ch 17,Rev 6,Zec 2,Jn 5");
        X.puts(fd,"2Ch 18,Rev 7,Zec 3,Jn 6");
        X.puts(fd,"2Ch 19,2Ch 20,Rev 8,Zec 4,Jn 7");
        X.puts(fd,"2Ch 21,Rev 9,Zec 5,Jn 8");
        X.puts(fd,"2Ch 22,2Ch 23,Rev 10,Zec 6,Jn 9");
        X.puts(fd,"2Ch 24,Rev 11,Zec 7,Jn 10");
        X.puts(fd,"2Ch 25,Rev 12,Zec 8,Jn 11");
        X.puts(fd,"2Ch 26,Rev 13,Zec 9,Jn 12");
        X.puts(fd,"2Ch 27,2Ch 28,Rev 14,Zec 10,Jn 13");
        X.puts(fd,"2Ch 29,Rev 15,Zec 11,Jn 14");
        X.puts(fd,"2Ch 30,Rev 16,Zec 12,Zec 13:1,Jn 15");
        X.puts(fd,"2Ch 31,Rev 17,Zec 13:2-9,Jn 16");
        X.puts(fd,"2Ch 32,Rev 18,Zec 14,Jn 17");
        X.puts(fd,"2Ch 33,Rev 19,Mal 1,Jn 18");
        X.puts(fd,"2Ch 34,Rev 20,Mal 2,Jn 19");
        X.puts(fd,"2Ch 35,Rev 21,Mal 3,Jn 20");
        X.puts(fd,"2Ch 36,Rev 22,Mal 4,Jn 21");
        // Closed only on the success path; when open failed, fd stays the placeholder from
        // XMixed.New(0).
        X.close(fd);
      }
      return "";
    }
    
    /**
     * Moves progress back one reading, and does nothing when it is already 0, so the count never
     * goes negative. Clearing readingsList makes the next load read the earlier line from the plan
     * file.
     */
    void doprev() {
      XMixed progress=program.readingPrefs.element(1);
      if (progress.asInt()>0) {
        program.readingsList=new XListString(0);
        program.readingPrefs.lset(1,XMixed.New(progress.asInt()-1));
        program.saveConfig();
        program.go_to("plans");
      }
    }
    
    /**
     * Asks for confirmation and advances progress by one. It is written to resume: on the first
     * call a dialog may throw an XContinuation, which is caught below with the state pushed; on
     * the resumed call st is at least 1, so the saved answer ct.retcode is used instead of asking
     * again.
     */
    void doskip(XContinuation ct) throws XContinuation {
      DoskipContext ctx=(ct==null?null:(DoskipContext)ct.popContext());
      int st=(ctx==null?0:ctx.state);
      XMixed progress=(ctx==null?null:ctx.progress);
      int ran=0;
      try {
        // A result of 0 is the first choice of "yn", the same code reset() treats as going ahead.
        int res=(st<1?Xdialog.std(program,"Confirm","Do you want to move on to the next reading?","yn","y"):ct.retcode);
      
        // The upper bound stops progress at numReadings; with 365 readings, a skip at 365 is
        // ignored.
        if (res==0&&program.readingPrefs.element(1).asInt()<numReadings.asInt()) {
          ran=1;
          program.readingsList=new XListString(0);
          progress=program.readingPrefs.element(1);
          // Skipping the very first reading also starts the plan clock, which the paint methods
          // need before they draw any bar.
          if (progress.equals(0)) program.readingPrefs.lset(0,XMixed.New(X.clock_seconds()));
          program.readingPrefs.lset(1,XMixed.New(progress.asInt()+1));
          program.saveConfig();
          program.go_to("plans");
        }
      }
      catch (XContinuation xc) {
        // Pushes state ran+1: state 1 means the dialog was still open, so the resumed call reads
        // the answer, and state 2 means the step had already run. The progress value is carried in
        // the context.
        DoskipContext ctx1=new DoskipContext();
        ctx1.progress=progress;
        xc.pushContext(ctx1,ran+1);
        throw xc;
      }
    }
    
    /**
     * Reads the reading line for the given progress from planFile, which must be positioned just
     * after the three header lines. It skips progress lines and reads the next; for example,
     * progress 2 skips days 1 and 2 and returns day 3's readings split on ",". A negative progress
     * leaves readingsList untouched.
     */
    void setReadingsList(XMixed progress) {
      int i;
      if (progress.asInt()>=0) {
        for (i=0;i<progress.asInt();i++)
          X.gets(planFile);
        String readings=X.gets(planFile);
        program.readingsList=X.split(readings,",");
      }
    }
    
    /**
     * Starts reading today's passages. It records the book page to come back to, saves the
     * frequency and, on a first read, the start time. It then shows a completion note when
     * progress equals numReadings, a note when readingsList is empty, or hands over to
     * program.continueReading() in plan mode.
     */
    String read(XMixed progress,String frequency) throws XContinuation {
      program.bookPage="plans";
      program.readingPrefs.lset(2,XMixed.New(frequency.toLowerCase()));
      // A progress of 0 means the plan has not started, so the clock starts here just as it does
      // in doskip.
      if (progress.equals(0))
        program.readingPrefs.lset(0,XMixed.New(X.clock_seconds()));
      program.saveConfig();
      if (progress.equals(numReadings)) {
        Xdialog.std(program,"Congratulations","You have completed your reading plan.","o","o");
      }
      else
        if (program.readingsList.size()==0)
          Xdialog.std(program,"Note","There are no readings.","o","o");
        else {
          program.readingPlanMode=1;
          program.continueReading();
        }
      return "";
    }
    
    /**
     * Fills the inside of the frame drawn by the paint methods. The frame is 102 wide with a
     * 100-pixel interior starting at x+1, so percent is the width in pixels; 20 percent fills 20
     * pixels. The foreground is set back to the value the paint methods use.
     */
    void progBar(int x,int y,int percent) {
      Xgui.set_foreground(program,0xff6666ff);
      Xgui.draw_rectangle(program,x+1,y+1,percent,10);
      Xgui.set_foreground(program,0xff000000);
    }
    
    /**
     * Clears all progress for the current plan. Confirmation is asked only when the plan is
     * unfinished; when progress equals numReadings, res stays 0 and the reset goes ahead at once.
     * This uses the same suspend and resume scheme as doskip, with st above 0 meaning the answer
     * is already in ct.retcode.
     */
    String reset(XContinuation ct) throws XContinuation {
      XContinuation.Context ctx=(ct==null?null:ct.popContext());
      int st=(ctx==null?0:ctx.state);
      int ran=0;
      try {
        int res=0;
        // st>0 has to be tested first, because on resume the dialog must be answered from retcode
        // even though the completion test would give the same result again.
        if (st>0||!progress.equals(numReadings))
          res=(st<1?Xdialog.std(program,"Confirmation","You have not completed your reading plan.  Are you sure you want to reset?","yn","n"):ct.retcode);
        if (res==0) {
          ran=1;
          // Rebuilds readingPrefs from scratch as start time 0, progress 0 and the current
          // frequency in lower case, so the next load shows the plan as not started.
          program.readingPrefs=X.chain(XMixed.New(frequency.toLowerCase()),X.chain(XMixed.New(0),X.chain(XMixed.New(0),new XListMixed(3))));
          program.readingsList=new XListString(0);
          program.saveConfig();
          program.go_to("plans");
        }
      }
      catch (XContinuation xc) {
        // A plain context is enough here, since no local value has to survive the dialog.
        XContinuation.Context ctx1=new XContinuation.Context();
        xc.pushContext(ctx1,ran+1);
        throw xc;
      }
      return "";
    }

  @Override
  public BaseManager load(XApp _app,boolean _first) {
    this.program=(acrobiblenkjv)_app;
    this.extension=program._ext;
    Vector stack=new Vector();
    xBackground(0xff000000);
    BaseManager _pageLayout=new PageManager(this,0);
    menu1=new Vector();

    menu1.addElement(new XMenu(this,"Previous Day",1));
    menu1.addElement(new XMenu(this,"Change Plan",2));
    menu1.addElement(new XMenu(this,"Reset",3));
      
    if (_first) {
      // Plans live in a subdirectory, named by the program, of the platform documents folder.
      path=Xos.path("documents")+"/"+program.programDirName;
      noPlans=0;
      // A stored plan path whose file has vanished is cleared, so the glob below chooses a new
      // plan.
      if (!program.readingPlan.equals("")&&!X.file_exists(program.readingPlan.asString()))
        program.readingPlan=XMixed.New("");
      if (program.readingPlan.equals("")) {
        filelist=X.glob(path+"/*-plan.txt");
        if (filelist.size()==0) {
          // With no plan files present, the built-in plan is written and the glob is run again, so
          // a fresh install always finds at least that file unless the write fails.
          writeMcheynePlan(path+"/mcheyne-plan.txt");
          filelist = X.glob(path+"/*-plan.txt");
        }
        if (filelist.size()>0)
          program.readingPlan=XMixed.New((filelist).element(0));
        else
          noPlans=1;
      }
    
      startTime=program.readingPrefs.element(0);
      progress=program.readingPrefs.element(1);
      // Stored in lower case but shown and compared in title case; leave() relies on this when it
      // compares with oldfreq.
      frequency=Xstring.totitle(program.readingPrefs.element(2).asString());
      noFile=0;
      title="";
      comment="";
      numReadings=XMixed.New(0);
      // An empty readingPlan here means noPlans is 1, so numReadings stays 0 and the header fields
      // stay empty.
      if (!program.readingPlan.equals("")) {
        try {planFile=X.open(program.readingPlan.asString(),"r");program.setError(null);}
        catch (XTclException e) {
          program.setError(e.getMessage());
        }
        if (program.getError()!=null) {
          // A failed open is reported as "unable to open" rather than "no plans"; noPlans is
          // cleared so xenter takes the noFile branch.
          noPlans=0;
          noFile=1;
        }
        else {
          title=X.gets(planFile);
          comment=X.gets(planFile);
          // The third header line is the reading count, for example "365" for the built-in plan.
          numReadings=XMixed.New(X.gets(planFile));
          // An existing readingsList is kept, and the file is only read for it when the list was
          // cleared by a skip, previous, reset or completed reading step.
          if ((program.readingsList).size()==0)
            setReadingsList(progress);
          X.close(planFile);
        }
      }
      todo=X.join(program.readingsList,", ");
      if (numReadings.asInt()>0) {
        // Integer percent: with 73 of 365 done, 73*100/365 gives 20. Clamping keeps the bar inside
        // its 100-pixel interior.
        progPercent=progress.asInt()*100/numReadings.asInt();
        if (progPercent>100) progPercent=100;
        // program.calcPlanGoal gives a reading count for the start time and frequency, and it is
        // scaled the same way as progress.
        goalPercent=program.calcPlanGoal(startTime,frequency)*100/numReadings.asInt();
        if (goalPercent>100) goalPercent=100;
      }
      else {
        progPercent=0;
        goalPercent=100;
      } 
      skip=0;
      program.pagestate="plans";
    
       // Binds the "clr" input, which xsignal turns into a return to main; leave() releases the
       // same binding.
       bindInput(X.chain("clr",new XListString(1)));
    } 
    stack.insertElementAt(_pageLayout,0);

    // Title bar
    BaseManager titleRow=new RowManager(this,65600,0,0);
    titleRow.makeBackground(0xffffffff,10,3);
    ((BaseManager)stack.firstElement()).add(this,titleRow,71681,4);
    titleRow.makeGradient(0xff216bce,0xff2132a5,0xff10315a,0xff10315a);
    View titleField=new MessageField(title,1,this,4,0,0);
    titleRow.add(this,titleField,4224,5);
    ((MessageField)titleField).xForeground(0xffffffff);
    // Removing and reinserting the page manager leaves it on top, so the body column below is
    // added to the page.
    BaseManager pageTop=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(pageTop,0);

    // Body column
    BaseManager body=new ColumnManager(this,196672,0,0);
    body.makeBackground(0xffffecbf,10,12);
    ((BaseManager)stack.firstElement()).add(this,body,202755,6);
    // From here the body column is the parent for the rows that follow.
    stack.insertElementAt(body,0);

    BaseManager nextRow=new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,nextRow,4224,7);
    // Progress counts completed readings, so the next one is shown as progress+1; with 0 done it
    // shows "#1".
    View nextLabel=new MessageField("Next (#"+X.rep(progress.asInt()+1)+"):",1,this,0,0,0);
    nextRow.add(this,nextLabel,2560,8);
    nextRow.add(this,new SpaceField(this,64,1,0),6144,9);
    View todoField=new MessageField(todo,1,this,0,0,0);
    nextRow.add(this,todoField,6144,10);
    // Putting body back on top means buttonRow is also added to the body column.
    BaseManager bodyTop=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    stack.insertElementAt(bodyTop,0);

    BaseManager buttonRow=new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,buttonRow,4224,11);
    View leaveButton=new XButtonField("Leave",this,64);
    buttonRow.add(this,leaveButton,6144,12);
    View readButton=new XButtonField("Read",this,64);
    buttonRow.add(this,readButton,6144,13);
    View skipButton=new XButtonField("Skip",this,64);
    buttonRow.add(this,skipButton,6144,14);
    // This takes the body column off the stack, so the label, space and canvas below go into the
    // body after the buttons and not into a row.
    BaseManager progressColumn=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);

    progressColumn.add(this,new SpaceField(this,64,0,1),6144,15);
    View progressLabel=new MessageField("My Progress ("+numReadings.asString()+" total):",1,this,0,0,0);
    progressColumn.add(this,progressLabel,4224,16);
    progressColumn.add(this,newProgressCanvas(this),71681,17);
    // Field 17, the progress canvas, is the only canvas that reload() redraws.
    tag(17,"progressSpace");
    stack.insertElementAt(progressColumn,0);

    BaseManager goalRow=new RowManager(this,64,0,0);
    ((BaseManager)stack.firstElement()).add(this,goalRow,4224,18);
    View goalLabel=new XLabelField("My Goal: ",1,this,64);
    goalRow.add(this,goalLabel,6144,19);
    // Again the body column, so the goal canvas and the Edit link follow the goal row in the body.
    BaseManager goalColumn=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);

    goalColumn.add(this,newGoalCanvas(this),71681,20);
    goalColumn.add(this,new SpaceField(this,64,0,1),6144,21);
    // Field 22; click() sends it to the "editPlan" page.
    View editLink=new RtfView("Edit ...",0,this,98304,0,0);
    goalColumn.add(this,editLink,71681,22);
    ((RtfView)editLink).xBackground(0xffffecbf);
    ((RtfView)editLink).xForeground(0xff0000ff);
    // What is left on the stack is the page manager, which becomes the returned root.
    BaseManager rootLayout=(BaseManager)stack.firstElement();
    stack.removeElementAt(0);
    return rootLayout;
  }

  /**
   * Canvas for the progress bar; painting is handed to the outer page so it can read progPercent
   * and startTime.
   */
  private final class ProgressCanvas extends XCanvas {
    private ProgressCanvas(XPage par) {
      super(par,65600,0,3);
    }

    @Override
    protected void xpaint() {
      // The shared paint code draws through Xgui using program as the target, so this canvas is
      // set as the caller before the code runs.
      Xgui.setCaller(this);
      plans.this.paintProgressCanvas(this);

    }  
  }
    private XCanvas newProgressCanvas(XPage par) {
      return new ProgressCanvas(par);
    }

  /**
   * Draws a 102 by 12 frame five pixels inside the client area and erases its 100 by 10 interior.
   * The fill is drawn only once the plan has started, that is when startTime is nonzero.
   */
  protected void paintProgressCanvas(View _self) {
    Xgui.set_foreground(program,0xff000000);
    Xgui.set_background(program,0xffffffff);
    x=Xgui.get_clientx(program)+5;
    y=Xgui.get_clienty(program)+5;
    Xgui.draw_rectangle(program,x,y,102,12);
    Xgui.erase_rectangle(program,x+1,y+1,100,10);
    if (!startTime.equals(0))
      progBar(x,y,progPercent);
  }

  /**
   * Same as ProgressCanvas, but it paints the goal bar.
   */
  private final class GoalCanvas extends XCanvas {
    private GoalCanvas(XPage par) {
      super(par,65600,0,3);
    }

    @Override
    protected void xpaint() {
      Xgui.setCaller(this);
      plans.this.paintGoalCanvas(this);

    }  
  }
    private XCanvas newGoalCanvas(XPage par) {
      return new GoalCanvas(par);
    }

  /**
   * Identical to paintProgressCanvas except that the fill width is goalPercent. The same frame
   * size keeps both bars on one 100-pixel scale.
   */
  protected void paintGoalCanvas(View _self) {
    Xgui.set_foreground(program,0xff000000);
    Xgui.set_background(program,0xffffffff);
    x=Xgui.get_clientx(program)+5;
    y=Xgui.get_clienty(program)+5;
    Xgui.draw_rectangle(program,x,y,102,12);
    Xgui.erase_rectangle(program,x+1,y+1,100,10);
    if (!startTime.equals(0))
      progBar(x,y,goalPercent);
  }



  @Override
  public void trace(String fieldname) {
    if (!loaded) return;
    
  }

  @Override
  public void reload(View fld,int fieldnum) {
    
    if (!loaded) return;
    switch(fieldnum) {
    case 17: 
      ((XCanvas)fld).reload();
      break;
    default:
      break;
    }
    
  }

  @Override
  protected boolean click(View fld,int fieldnum,XContinuation xcont) throws XContinuation {
    boolean done=false;
    XContinuation.Context ctx=(xcont==null?null:xcont.popContext());
    int substate=(ctx==null?0:ctx.state);
    
    switch(fieldnum) {
      case 1: //doprev
        doprev();
        done=true;
        break;
      case 2: //click
        done=true;
        program.go_to("selectPlan");
        break;
      case 3: //reset
        try {reset(xcont);done=true;}
        catch (XContinuation xc) {
          
          throw xc;
        }
        break;
      case 12: //click
        done=true;
        program.go_to("main");
        break;
      // read() is given the values parsed at load time, not the values read fresh from
      // readingPrefs.
      case 13: //read
        try {read(progress,frequency);}
        catch (XContinuation xc) {
          
        }
        done=true;
        break;
      case 14: //doskip
        try {
          doskip(xcont);
          done=true;
        }
        catch (XContinuation xc) {
          throw xc;               
        }
        break;
      case 22: //click
        done=true;
        program.go_to("editPlan");
        break;
    }
    return done;
  }

  @Override
  public void leave(View fld,int fieldnum) {
    
  }

  @Override
  protected void xsignal(String signalName,String signalValue,XContinuation xcont) throws XContinuation {
    XContinuation.Context _ctx;
    int _substate;
    _ctx=(xcont==null?null:xcont.popContext());
    _substate=(_ctx==null?0:_ctx.state);
    program.osSignalName=signalName;
    program.osSignalValue=signalValue;
    if (program.osSignalValue.compareTo("clr")==0)
          program.go_to("main");
  }

  @Override
  protected void xidle(XContinuation xcont) throws XContinuation {
    XContinuation.Context _ctx;
    int _substate;
    _ctx=(xcont==null?null:xcont.popContext());
    _substate=(_ctx==null?0:_ctx.state);
  }

  @Override
  protected void xenter(XContinuation xcont) throws XContinuation {
    XContinuation.Context _ctx;
    int _substate;
    _ctx=(xcont==null?null:xcont.popContext());
    _substate=(_ctx==null?0:_ctx.state);
  
    // At state 1 the dialog has already been answered, so only the go_to to main remains.
    if (_substate<=1&&(_substate>0||noPlans!=0)) {
      if (_substate<1) Xdialog.std(program,"Error","No reading plans installed.","o","o");
      program.go_to("main");
    }
    else
    if (_substate<=2&&(_substate>1||noFile!=0)) {
      if (_substate<2) Xdialog.std(program,"Error","Unable to open reading plan.","o","o");
      program.go_to("main");
    }
     else {
      // Any substate above 2 skips the note, because it was already shown.
      if ((_substate>2||!startTime.equals(0))&&(_substate>2||progPercent==100)&&_substate<3)
        Xdialog.std(program,"Congratulations","You have completed your reading plan.","o","o");
    }
  }

  @Override
  public void leave() {
  
    oldfreq=Xstring.totitle(program.readingPrefs.element(2).asString());
    if (oldfreq.compareTo(frequency)!=0) {
      program.readingPrefs.lset(2,XMixed.New(frequency.toLowerCase()));
      program.saveConfig();
    }
    releaseInput(X.chain("clr",new XListString(1)));
  }

  @Override
  public void click() {
    
  }

  /**
   * Context that doskip pushes while a dialog is open; its progress field is restored into the
   * local variable when the call resumes.
   */
  private static final class DoskipContext extends XContinuation.Context {
    XMixed progress;
  }

};
