/*
 * Main activity; all behaviour comes from XActivity.
 */
package com.telsabex.acrobiblenkjv;

import com.telsabex.xacute.XActivity;

public class XMainAct extends XActivity {}
