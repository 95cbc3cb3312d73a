# Generator of the sample modules on the stand-in storage card (stubs/sdcard); run: python3 stubs/mksamples.py
# Writes to stubs/sdcard/AcroBible: KJV and WEB sample Bibles (kjv*/web*.pdb), a dictionary
# (bibledict.aid + bibledicti/d/e.pdb), a commentary of kind "comm" (studynotes.aid + .pdb) and a
# commentary module of margin-note records (margin-cm.pdb); the WEB files also to
# stubs/server/modules/WEB, the module that the stand-in server offers. Test data: a KJV New Testament
# whose Matthew 5 ends with a short verse, a search snippet ending at the chapter's last byte
# (src/test/resources/saltcard).
# Byte layouts: those that the engine in src/main/java/com/telsabex/bibleengine reads. Text is ASCII only.
# Verse markup: {...} = words of Jesus (red letter, markup words "_{\cf1 " and "_}");
# <target>words</> = link (markup words "_{\field{\*\fldinst HYPERLINK target}{\fldrslt\cf3 " and
# "_}}"); a target "d:<dict>=<word>" opens a definition, any target not starting with n or d the
# footnotes. Verse 0 is a heading. A line "N text" is verse N.
import os, re, shutil, struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "sdcard", "AcroBible")
MODULE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "server", "modules", "WEB")
NT_BOOKMAP = [0,28,44,68,89,117,133,149,162,168,174,178,182,187,190,196,200,203,204,217,222,227,230,235,236,237,238,260]
OT_BOOKMAP = [0,50,90,117,153,187,211,232,236,267,291,313,338,367,403,413,426,436,478,628,659,671,679,745,797,802,850,862,876,879,888,889,893,900,903,906,909,911,925,929]
MT, JN, GE, PS = 0, 3, 0, 18            # book numbers within their testament
NT_KEY, OT_KEY = 0, 260                 # whole-Bible chapter key = notes_bookmap[book] + chapter - 1

KJV = {("nt", MT, 5): """1 And seeing the multitudes, he went up into a mountain: and when he was set, his disciples came unto him:
2 And he opened his mouth, and taught them, saying,
3 {Blessed are the poor in spirit: for theirs is the kingdom of heaven.}
4 {Blessed are they that mourn: for they shall be comforted.}
5 {Blessed are the meek: for they shall inherit the earth.}
6 {Blessed are they which do hunger and thirst after righteousness: for they shall be filled.}
7 {Blessed are the merciful: for they shall obtain mercy.}
8 {Blessed are the pure in heart: for they shall see God.}
9 {Blessed are the peacemakers: for they shall be called the children of God.}
10 {Blessed are they which are persecuted for righteousness' sake: for theirs is the kingdom of heaven.}
11 {Blessed are ye, when men shall revile you, and persecute you, and shall say all manner of evil against you falsely, for my sake.}
12 {Rejoice, and be exceeding glad: for great is your reward in heaven: for so persecuted they the prophets which were before you.}""",
("nt", JN, 1): """1 In the beginning was the Word, and the <d:bibledict=Word>Word</> was with God, and the Word was God.
2 The same was in the beginning with God.
3 All things were made by him; and without him was not any thing made that was made.
4 In him was life; and the life was the light of men.
5 And the light shineth in darkness; and the darkness comprehended it not.
14 And the Word was made flesh, and dwelt among us, (and we beheld his glory, the glory as of the only begotten of the Father,) full of grace and truth.
29 The next day John seeth Jesus coming unto him, and saith, Behold the Lamb of God, which taketh away the sin of the world.""",
("nt", JN, 3): """1 There was a man of the Pharisees, named Nicodemus, a ruler of the Jews:
2 The same came to Jesus by night, and said unto him, Rabbi, we know that thou art a teacher come from God: for no man can do these miracles that thou doest, except God be with him.
3 Jesus answered and said unto him, {Verily, verily, I say unto thee, Except a man be born again, he cannot see the kingdom of God.}
4 Nicodemus saith unto him, How can a man be born when he is old? can he enter the second time into his mother's womb, and be born?
5 Jesus answered, {Verily, verily, I say unto thee, Except a man be born of water and of the Spirit, he cannot enter into the kingdom of God.}
6 {That which is born of the flesh is flesh; and that which is born of the Spirit is spirit.}
7 {Marvel not that I said unto thee, Ye must be born again.}
8 {The wind bloweth where it listeth, and thou hearest the sound thereof, but canst not tell whence it cometh, and whither it goeth: so is every one that is born of the Spirit.}
14 {And as Moses lifted up the serpent in the wilderness, even so must the Son of man be lifted up:}
15 {That whosoever believeth in him should not perish, but have eternal life.}
16 {For God so loved the world, that he gave his <fa>only begotten</> Son, that whosoever believeth in him should not perish, but have everlasting life.}
17 {For God sent not his Son into the world to condemn the world; but that the world through him might be saved.}
18 {He that believeth on him is not condemned: but he that believeth not is condemned already, because he hath not believed in the name of the only begotten Son of God.}""",
("ot", GE, 1): """1 In the beginning God created the heaven and the earth.
2 And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.
3 And God said, Let there be light: and there was light.
4 And God saw the light, that it was good: and God divided the light from the darkness.
5 And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.""",
("ot", PS, 23): """0 A Psalm of David.
1 The LORD is my shepherd; I shall not want.
2 He maketh me to lie down in green pastures: he leadeth me beside the still waters.
3 He restoreth my soul: he leadeth me in the paths of righteousness for his name's sake.
4 Yea, though I walk through the valley of the shadow of death, I will fear no evil: for thou art with me; thy rod and thy staff they comfort me.
5 Thou preparest a table before me in the presence of mine enemies: thou anointest my head with oil; my cup runneth over.
6 Surely goodness and mercy shall follow me all the days of my life: and I will dwell in the house of the LORD for ever."""}

WEB = {("nt", MT, 5): """1 Seeing the multitudes, he went up onto the mountain. When he had sat down, his disciples came to him.
2 He opened his mouth and taught them, saying,
3 {"Blessed are the poor in spirit, for theirs is the Kingdom of Heaven.}
4 {Blessed are those who mourn, for they shall be comforted.}
5 {Blessed are the gentle, for they shall inherit the earth.}
6 {Blessed are those who hunger and thirst after righteousness, for they shall be filled.}
7 {Blessed are the merciful, for they shall obtain mercy.}
8 {Blessed are the pure in heart, for they shall see God.}
9 {Blessed are the peacemakers, for they shall be called children of God.}
10 {Blessed are those who have been persecuted for righteousness' sake, for theirs is the Kingdom of Heaven.}
11 {"Blessed are you when people reproach you, persecute you, and say all kinds of evil against you falsely, for my sake.}
12 {Rejoice, and be exceedingly glad, for great is your reward in heaven. For that is how they persecuted the prophets who were before you.}""",
("nt", JN, 1): """1 In the beginning was the Word, and the <d:bibledict=Word>Word</> was with God, and the Word was God.
2 The same was in the beginning with God.
3 All things were made through him. Without him, nothing was made that has been made.
4 In him was life, and the life was the light of men.
5 The light shines in the darkness, and the darkness hasn't overcome it.
14 The Word became flesh, and lived among us. We saw his glory, such glory as of the one and only Son of the Father, full of grace and truth.
29 The next day, he saw Jesus coming to him, and said, "Behold, the Lamb of God, who takes away the sin of the world!""",
("nt", JN, 3): """1 Now there was a man of the Pharisees named Nicodemus, a ruler of the Jews.
2 The same came to him by night, and said to him, "Rabbi, we know that you are a teacher come from God, for no one can do these signs that you do, unless God is with him."
3 Jesus answered him, {"Most certainly, I tell you, unless one is born anew, he can't see God's Kingdom."}
4 Nicodemus said to him, "How can a man be born when he is old? Can he enter a second time into his mother's womb, and be born?"
5 Jesus answered, {"Most certainly I tell you, unless one is born of water and spirit, he can't enter into God's Kingdom.}
6 {That which is born of the flesh is flesh. That which is born of the Spirit is spirit.}
7 {Don't marvel that I said to you, 'You must be born anew.'}
8 {The wind blows where it wants to, and you hear its sound, but don't know where it comes from and where it is going. So is everyone who is born of the Spirit."}
14 {As Moses lifted up the serpent in the wilderness, even so must the Son of Man be lifted up,}
15 {that whoever believes in him should not perish, but have eternal life.}
16 {For God so loved the world, that he gave his <fa>one and only</> Son, that whoever believes in him should not perish, but have eternal life.}
17 {For God didn't send his Son into the world to judge the world, but that the world should be saved through him.}
18 {He who believes in him is not judged. He who doesn't believe has been judged already, because he has not believed in the name of the one and only Son of God.}""",
("ot", GE, 1): """1 In the beginning, God created the heavens and the earth.
2 The earth was formless and empty. Darkness was on the surface of the deep and God's Spirit was hovering over the surface of the waters.
3 God said, "Let there be light," and there was light.
4 God saw the light, and saw that it was good. God divided the light from the darkness.
5 God called the light "day", and the darkness he called "night". There was evening and there was morning, the first day.""",
("ot", PS, 23): """0 A Psalm by David.
1 Yahweh is my shepherd: I shall lack nothing.
2 He makes me lie down in green pastures. He leads me beside still waters.
3 He restores my soul. He guides me in the paths of righteousness for his name's sake.
4 Even though I walk through the valley of the shadow of death, I will fear no evil, for you are with me. Your rod and your staff, they comfort me.
5 You prepare a table before me in the presence of my enemies. You anoint my head with oil. My cup runs over.
6 Surely goodness and loving kindness shall follow me all the days of my life, and I will dwell in Yahweh's house forever."""}

# Footnotes: chapter -> notes; they are shown as a, b, c, ... for the whole chapter.
KJV_FN = {("nt", JN, 1): ["(1:5) Or, overcame it not."], ("nt", JN, 3): ["(3:16) Or, only Son."],
          ("ot", GE, 1): ["(1:1) Hebrew, the heavens."]}
WEB_FN = {("nt", JN, 3): ["(3:16) Or, only born; the Greek word means unique, one of a kind."]}
INFO = {"kjv": "{\\b King James Version}\\par Authorized Version of 1611, 1769 text. Public domain text "
               "(Crown rights apply in the United Kingdom). This sample holds Genesis 1, Psalm 23, "
               "Matthew 5, John 1 and John 3 only, some of them in part.",
        "web": "{\\b World English Bible}\\par A modern English translation dedicated to the public domain. "
               "This sample holds Genesis 1, Psalm 23, Matthew 5, John 1 and John 3 only, some of them in part."}

DICT = "bibledict"   # headword -> definition (wiki markup, own words); [[ref]] links end before punctuation
DEFS = {"Beginning": "The first point of time. Both Genesis and the Gospel of John open with the words in the beginning ([[Ge 1:1]]).",
    "Blessed": "Happy and favoured by God. Each saying at the start of the Sermon on the Mount begins with this word ([[Mt 5:3]]).",
    "Darkness": "The absence of light. In Scripture it often stands for ignorance, evil or judgment, in contrast with the light of God.",
    "God": "The one eternal Creator of all things, who made the heavens and the earth and makes himself known in the Bible.",
    "Lamb": "A young sheep, offered in sacrifice under the law of Moses. John the Baptist calls Jesus the Lamb of God ([[Jn 1:29]]).",
    "Life": "Natural life is the gift of God to every creature. Eternal life is the life of God given to all who believe in his Son ([[Jn 3:16]]).",
    "Light": "The first thing God made by his word ([[Ge 1:3]]). It is a common picture of truth, goodness and the presence of God.",
    "Nicodemus": "A Pharisee and member of the Jewish council who came to Jesus by night to ask about his teaching ([[Jn 3:1]]).",
    "Shepherd": "One who keeps, feeds and leads sheep. The LORD is called the shepherd of his people ([[Ps 23:1]]).",
    "Spirit": "Breath or wind; the unseen part of a person; above all the Spirit of God, who gives the new birth ([[Jn 3:5]]).",
    "Word": "A title of the Son of God in the Gospel of John. He was with God in the beginning and became flesh ([[Jn 1:14]]).",
    "World": "The earth and the people who live on it. It can also mean mankind as turned away from God."}

COMM = "studynotes"  # (chapter key, title, body); titles and bodies are wiki markup
COMM_HEAD = ("Study Notes", "Sample study notes on Genesis 1 and John 3.")
NOTES = [(OT_KEY + 0, "Creation [[Ge 1:1]]", "The first verse names God as the maker of everything.\nThe rest of the chapter tells the work of the six days in order, each ending with evening and morning."),
    (NT_KEY + 68 + 2, "Born again [[Jn 3:3]]", "Jesus tells Nicodemus that a new birth is needed to see the kingdom of God. The Greek word may mean both ''again'' and ''from above''."),
    (NT_KEY + 68 + 2, "The wind and the Spirit [[Jn 3:8]]", "One word serves for wind, breath and spirit. The wind is known by what it does, though no one sees it."),
    (NT_KEY + 68 + 2, "God so loved [[Jn 3:16]]", "A summary of the gospel: the love of God, the gift of the Son, and life for all who believe.\nCompare [[1Jn 4:9]].")]


CM = "margin"        # *-cm.pdb module: records of margin notes (annotation format), whole-Bible chapter key first
CM_TITLE = "Margin Commentary"
CM_NOTES = [(NT_KEY + 68 + 2, (JN, 3, 16), (JN, 3, 17), "The love of God is shown in the gift of his Son; see also [[Ro 5:8]]."),
    (OT_KEY + 478 + 22, (27 + PS, 23, 1), (27 + PS, 23, 6), "A psalm of trust: the LORD as shepherd and as host.")]

def pdb(records, name):
    n = len(records)
    hdr = name.ljust(32, b"\0")[:32] + struct.pack(">HHIIIIII4s4sIIH", 0,0,0,0,0,0,0,0, b"DATA", b"SMPL", 0, 0, n)
    off = 78 + 8*n + 2; table = b""
    for i, r in enumerate(records):
        table += struct.pack(">I", off) + b"\0" + i.to_bytes(3, "big"); off += len(r)
    return hdr + table + b"\0\0" + b"".join(records)

TOKEN = re.compile(r"<[^>]*>|\[\[.*?\]\]|[A-Za-z0-9][A-Za-z0-9']*(?::[0-9]+)?|\S")
def tokenize(text):
    out = []
    for m in TOKEN.finditer(text):
        t, opening = m.group(), text[m.start() - 1:m.start()] in ("", " ", "{") and text[m.end():m.end() + 1].isalpha()
        if t == "{": t = "_{\\cf1 "                 # red letter on (removed by stripRed when off)
        elif t == "}": t = "_}"
        elif t == "</>": t = "_}}"
        elif t.startswith("<"): t = "_{\\field{\\*\\fldinst HYPERLINK %s}{\\fldrslt\\cf3 " % t[1:-1]
        elif t in "\"'" and opening: t = " " + t    # opening quote: a word starting with a space
        elif t in "\"'" and out and not out[-1].startswith("_"):
            out[-1] += t; continue                  # closing quote sticks to the word before it
        out.append(t)
    return out

class Words:                                        # word list shared by the codes of one file
    def __init__(self): self.words, self.ids = [], {}
    def id(self, w):
        assert len(w) <= 64, w                      # longer words crash the verse search
        if w not in self.ids: self.words.append(w); self.ids[w] = len(self.words)
        return self.ids[w]

def bible_code(i):                                  # filever 0: 1 byte below 204, else 2 bytes
    if i < 204: return bytes([i])
    v = i + 52020; assert v < 0xFF00
    return bytes([v >> 8, v & 0xFF])

def chapter(d, verses):                             # verses: [(verse_no, text)], ascending
    if not verses: return b"\0\0\0"
    out = bytes([max(v for v, _ in verses)])
    for v, text in verses:
        codes = b"".join(bible_code(d.id(w)) for w in tokenize(text))
        assert 0 < len(codes) <= 254
        out += bytes([0, v, len(codes) + 1]) + codes
    return out

def testament(bookmap, content, name):              # content: {(book, chapter): verses}
    d = Words(); chaps = [b"\0\0\0"] * bookmap[-1]
    for (b, c), verses in content.items(): chaps[bookmap[b] + c - 1] = chapter(d, verses)
    data = [w.encode("latin-1") for w in d.words]
    off = 2 * (len(data) + 2); offs = []
    for w in data: offs.append(off); off += len(w)
    offs.append(off); assert off < 65536 and data
    dict1 = struct.pack(">H", len(data)) + b"".join(struct.pack(">H", o) for o in offs) + b"".join(data)
    return pdb([dict1, struct.pack(">HH", 0, 4)] + chaps, name)

def verses(text): return [(int(n), t) for n, t in (l.split(" ", 1) for l in text.splitlines())]

def bible(base, title, texts, notes):
    for part, bookmap in (("nt", NT_BOOKMAP), ("ot", OT_BOOKMAP)):
        content = {(b, c): verses(t) for (p, b, c), t in texts.items() if p == part}
        put(base + part + ".pdb", testament(bookmap, content, title + b" " + part.upper().encode()))
        fn = {(b, c): list(enumerate(n, 1)) for (p, b, c), n in notes.items() if p == part}
        if fn: put(base + part + "-fn.pdb", testament(bookmap, fn, title + b" notes"))
    put(base + "i.pdb", pdb([b"\x00", INFO[base].encode("ascii")], title + b" info"))

def dict_code(w):                                   # DictEngine: word 0..126 = byte w+1
    if w < 127: return bytes([w + 1])
    v = w + 0x7F81; assert v >> 8 <= 0xFD
    return bytes([v >> 8, v & 0xFF])

def fold(w): return "".join(c for c in w.lower() if not 32 <= ord(c) <= 47)   # mycmp order

def dictionary(base, defs):
    d = Words(); heads = sorted(defs, key=fold); edata = b""; index = b""
    for h in heads:
        codes = b"".join(dict_code(d.id(w) - 1) for w in tokenize(defs[h]))
        assert len(h) > 1 and len(codes) + 3 < 65536
        index += bytes([len(h)]) + h.encode("latin-1") + struct.pack(">HH", 0, len(edata))
        edata += struct.pack(">BH", 0, len(codes) + 3) + codes   # one section of type 0 per entry
    wrecs = []
    for r in range(0, len(d.words), 512):
        chunk = [w.encode("latin-1") for w in d.words[r:r + 512]]; ends = []; pos = 1024
        for w in chunk: pos += len(w); ends.append(pos)
        ends += [pos] * (512 - len(ends)); assert pos < 65536
        wrecs.append(b"".join(struct.pack(">H", e) for e in ends) + b"".join(chunk))
    assert len(edata) < 65536 and len(index) < 65536
    put(base + "i.pdb", pdb([struct.pack(">36H", *[1] * 36), index], b"dictionary index"))
    put(base + "d.pdb", pdb(wrecs, b"dictionary words"))
    put(base + "e.pdb", pdb([edata], b"dictionary entries"))
    put(base + ".aid", b"dictionary\n")

def commentary(base, head, notes):
    z = lambda s: s.encode("utf-8") + b"\0"
    recs = [struct.pack(">i", -1) + z(head[0]) + z(head[1])]
    recs += [struct.pack(">i", k) + z(t) + z(b) for k, t, b in sorted(notes, key=lambda n: n[0])]
    put(base + ".pdb", pdb(recs, b"commentary"))
    put(base + ".aid", b"comm\n")

def cm_module(base, title, notes):                   # Xpdb records: header "iiuvv", notes "iiuuvvv"
    z = lambda s: s.encode("utf-8") + b"\0"
    ref = lambda b, c, v: b << 18 | c << 10 | v
    recs = [struct.pack(">iiI", -1, -1, 1) + z("") + z(title)]
    recs += [struct.pack(">iiII", k, k, ref(*a), ref(*b)) + z("") + z(t) + z("") for k, a, b, t in notes]
    put(base + "-cm.pdb", pdb(recs, b"margin commentary"))

def put(name, data):
    with open(os.path.join(OUT, name), "wb") as f: f.write(data)

if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    bible("kjv", b"KJV sample", KJV, KJV_FN)
    bible("web", b"WEB sample", WEB, WEB_FN)
    dictionary(DICT, DEFS)
    commentary(COMM, COMM_HEAD, NOTES)
    for name in ("webi.pdb", "webnt.pdb", "webnt-fn.pdb", "webot.pdb"):
        shutil.copy(os.path.join(OUT, name), MODULE)
    cm_module(CM, CM_TITLE, CM_NOTES)
    KJV[("nt", MT, 5)] += "\n13 Ye are the salt of the earth and the light."
    OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "test", "resources", "saltcard", "AcroBible")
    os.makedirs(OUT, exist_ok=True)
    put("kjvnt.pdb", testament(NT_BOOKMAP, {(b, c): verses(t) for (p, b, c), t in KJV.items() if p == "nt"}, b"KJV sample NT"))
