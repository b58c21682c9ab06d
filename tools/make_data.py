#!/usr/bin/env python3
"""Writes the engine's data files and the placeholder art into src/main/assets.

Run by hand from anywhere: python3 tools/make_data.py. Outputs are committed.
Formats: shared/map/generic.md section 2 (animdata, image, color, layouts2, flow); what the
screens need: shared/map/menu.md section 3 and race.md section 4. Ids are read from the
constants interfaces, so the tables below use their names. The game tables and tracks come
from tools/race_data.py (write_all), called at the end when it exists.
"""
import os
import re
import struct
import sys
import zlib
from types import SimpleNamespace

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CONST = os.path.join(ROOT, 'src', 'main', 'java', 'constants')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')


def source(name):
    with open(os.path.join(CONST, name + '.java'), encoding='utf-8') as f:
        return re.sub(r'/\*.*?\*/|//[^\n]*', '', f.read(), flags=re.S)


def constants(*names):
    k = {}
    for n in names:
        for key, val in re.findall(r'\b([A-Z][A-Z0-9_]*)\s*=\s*(?:\(\w+\)\s*)?(-?\d+)\s*[;,]', source(n)):
            k[key] = int(val)
    return SimpleNamespace(**k)


K = constants('FlowConstants', 'Layout2Constants', 'IStringConstants', 'AnimConstants')
FILES = re.findall(r'"([^"]+)"', source('ResourceConstants').split('RESOURCE_FILENAMES_LIST')[1])
SLOTS = [int(v) for v in re.findall(r'\d+', source('AnimConstants').split('IMAGE_RES_IDS')[1].split(';')[0])]
ANIMS = {v: n[5:] for n, v in vars(K).items() if n.startswith('ANIM_') and n not in ('ANIM_DATA_FILE', 'ANIM_COUNT')}
assert len(FILES) == 158 and len(SLOTS) == 66 and sorted(ANIMS) == list(range(588))
W, H = 480, 800


def write(name, data):
    with open(os.path.join(ASSETS, name), 'wb') as f:
        f.write(data)


def pack(fmt_values):
    return b''.join(struct.pack('>' + f, v) for f, v in fmt_values)


# ---------------------------------------------------------------- color.bin: 163 colours
# Code uses 0 black, 5 enemy health, 0x20 health frame, 0x23 player health, 38-43 speed-trap
# boxes, 0x2C the screen before the game runs. 100-109 colour the anim rectangles by kind.
PALETTE = [((i * 53) % 256, (i * 97) % 256, (i * 151) % 256) for i in range(163)]
PALETTE[0], PALETTE[5], PALETTE[0x20], PALETTE[0x23], PALETTE[0x2C] = \
    (0, 0, 0), (220, 30, 30), (255, 255, 255), (40, 200, 40), (40, 40, 40)
PALETTE[38:44] = [(0, 0, 0), (255, 255, 255), (220, 30, 30), (255, 220, 0), (120, 120, 120), (0, 160, 255)]
CAR, FX, OBJ, HUD, UI, MAP, TILE, FACE, BG = range(100, 109)
PALETTE[100:109] = [(200, 30, 30), (255, 130, 0), (30, 150, 50), (230, 210, 30), (190, 50, 190),
                    (70, 110, 70), (40, 60, 45), (220, 180, 140), (90, 100, 130)]

# ---------------------------------------------------------------- animdata.bin / image.bin
# Every frame is one filled rectangle in the colour of its kind, and, where the anim's image
# is known by name, a sprite of the same size over it (the sprite shows only while its image
# is loaded). Car anims have 24 frames (opponent cars are drawn with distance frames up to 21);
# the others 10 (highest frame index elsewhere: 8). Opponent cars and road-side objects grow
# with the frame index (frame 0 is the farthest).
KINDS = [  # anim-name pattern, colour, frame box (x, y, w, h), frames, growing frames
    (r'^CPU_', CAR, (-40, -44, 80, 44), 24, 22),
    (r'^CAR_.*SELECT$', CAR, (0, 0, 200, 110), 24, 0),
    (r'^CAR_SELECTION_BG$', BG, (-125, 0, 250, 180), 10, 0),
    (r'CAR_COP_LIGHTS', FX, (-20, -50, 40, 10), 10, 0),
    (r'^CAR_|^MOB_SPINOUT', CAR, (-45, -50, 90, 50), 24, 0),
    (r'BRAKELIGHT', FX, (-36, -26, 72, 8), 10, 0),
    (r'NITRO_(LEFT|RIGHT|STRAIGHT|SCALE)', FX, (-10, -8, 20, 16), 10, 0),
    (r'DRIFT_SMOKE|OFFROAD_DUST|IMPACT_SPARK|SPEEDLINES|HELI_SHOT|MONEY', FX, (-30, -24, 60, 24), 10, 0),
    (r'OBJECT_|CITY_|DESERT_|MOUNTAIN_|NEW_YORK|LASVEGAS|CITYNIGHT|^SPEED_TRAP$|TELEGRAPHIC',
     OBJ, (-20, -60, 40, 60), 10, 8),
    (r'^MAP$', MAP, (0, 0, 640, 800), 10, 0),
    (r'STATIC_ROAD|MENUROAD', TILE, (0, 0, 64, 64), 10, 0),
    (r'LOCATION_(SELECT|UNSELECT|LOCKED)|UNSELECT_ICON|END_WIN', UI, (-16, -16, 32, 32), 10, 0),
    (r'NODE|^CHECKPOINT$|SELECTIONRING|_F_CAR_1|_ST_CAR_1|LOCATION_SMALL', UI, (-10, -10, 20, 20), 10, 0),
    (r'RATING_STAR', UI, (-6, -6, 12, 12), 10, 0),
    (r'MUGSHOT|DIALOGUE', FACE, (0, 0, 64, 64), 10, 0),
    (r'SELECTION_ARROW|SCROLLBAR', UI, (-12, -12, 24, 24), 10, 0),
    (r'', HUD, (0, 0, 24, 24), 10, 0),  # HUD icons, bars and the rest
]
SPRITES = [  # anim name (lower case) -> image file; the first match decides
    (r'^car_(\w+)_select$', r'car_\1_select.png'),
    (r'^car_(\w+?)_(left|right)_\d+$', r'car_\1_angles.png'),
    (r'^car_(\w+?)_straight', r'car_\1_00.png'),
    (r'^cpu_car_(\w+?)(_cop)?$', r'car_\1_00_scale.png'),
    (r'^cpu_mob$', 'mob_00_scale.png'),
    (r'^mob_spinout', 'mob_flip.png'),
    (r'^car_ford_sho_interceptor_spinout', 'car_ford_sho_interceptor_flip.png'),
    (r'^car_crashed_generic', 'car_crashed_generic.png'),
    (r'^car_selection_bg$', 'car_selection_bg.png'),
    (r'^brakelight', 'brakelights.png'),
    (r'^nitro_(left|right|straight|scale)', 'nitro_flames.png'),
    (r'^drift_smoke', 'driftsmoke.png'),
    (r'^offroad_dust', 'offroad_dust.png'),
    (r'^impact_spark', 'impact_sparks.png'),
    (r'^car_cop_lights', 'cop_lights.png'),
    (r'^object_turn_(left|right)_destroyed', 'object_turn_destroyed.png'),
    (r'^object_roadblock_destroyed', 'object_roadblock_destroyed_a.png'),
    (r'^object_(turn)_(left|right)$', r'object_\1.png'),
    (r'^object_(\w+)$', r'object_\1.png'),
    (r'_touch$', 'hud_touch.png'),
    (r'^(police_mark|copcar_icon_ingame|mob_icon|hud_pursuit_icon)$', 'hud_cop.png'),
    (r'icon|hud_|_bar$|indicator|rank_star', 'hud.png'),
    (r'location_|node|selectionring|rating_star|_car_1$|end_win', 'ui.png'),
    (r'mugshot|dialogue|scrollbar|selection_arrow', 'Com.png'),
]
SUBIMAGES = []  # (slot, w, h)


def sprite(name, w, h):
    """The sub-image of the anim's image at size w x h, or None when its image is not known."""
    for pattern, file in SPRITES:
        m = re.search(pattern, name.lower())
        if m:
            break
    f = m and m.expand(file)
    if f not in FILES or FILES.index(f) not in SLOTS:
        return None
    key = (SLOTS.index(FILES.index(f)), w, h)
    if key not in SUBIMAGES:
        SUBIMAGES.append(key)
    return SUBIMAGES.index(key)


def anim(name):
    colour, (x, y, w, h), frames, grow = next(k[1:] for k in KINDS if re.search(k[0], name))
    out = [struct.pack('>B', frames)]
    for f in range(frames):
        s = min(f + 2, grow + 2) / (grow + 2) if grow else 1
        fw, fh = max(1, int(w * s)), max(1, int(h * s))
        fx, fy = (int(x * s), int(y * s))
        prims = pack([('B', 0x0A), ('B', colour), ('B', 0x04), ('h', fx), ('h', fy), ('h', fw), ('h', fh)])
        sub = sprite(name, fw, fh)
        if sub is not None:
            prims += pack([('B', 0x00), ('h', sub), ('h', fx), ('h', fy)])
        out.append(pack([('h', 100), ('B', 3 if sub is not None else 2)]) + prims)
    return b''.join(out)


def write_anims():
    write('animdata.bin', b''.join(anim(ANIMS[i]) for i in range(588)))
    assert len(SUBIMAGES) <= 616
    subs = SUBIMAGES + [(0, 1, 1)] * (616 - len(SUBIMAGES))
    write('image.bin', b''.join(pack([('B', s), ('h', 0), ('h', 0), ('h', w), ('h', h)]) for s, w, h in subs))
    write('color.bin', bytes(c for rgb in PALETTE for c in rgb))


# ---------------------------------------------------------------- PNG placeholders
def png(w, h, rgb, circle):
    """A palette PNG: one solid rectangle (the whole image) or circle on transparent ground."""
    rows = []
    for y in range(h):
        if circle:
            dy = (y + 0.5 - h / 2) / (h / 2)
            half = (1 - dy * dy) ** 0.5 * w / 2 if abs(dy) < 1 else 0
            row = bytes(1 if abs(x + 0.5 - w / 2) < half else 0 for x in range(w))
        else:
            row = b'\x01' * w
        rows.append(b'\x00' + row)

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes((0, 0, 0) + rgb)) + chunk(b'tRNS', b'\x00\xff')
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


IMAGES = [  # file pattern, colour, circle, size (None: large enough for its sub-images)
    (r'^skyline_.*_foreground', (90, 70, 150), False, (256, 48)),
    (r'^skyline_', (50, 40, 110), False, (256, 96)),
    (r'^track_packed', (95, 95, 95), False, (480, 222)),
    (r'^(background0|loading)\.png', (60, 70, 100), False, (W, H)),
    (r'^ea_logo', (255, 255, 255), True, (200, 200)),
    (r'^cop_light_blue', (40, 80, 255), True, (120, 120)),
    (r'^cop_light_red', (255, 40, 40), True, (120, 120)),
    (r'^pause_icon', (0, 220, 240), True, (56, 56)),
    (r'^touch_icon', (0, 220, 240), True, (64, 64)),
    (r'^touchlight', (0, 220, 240), True, (48, 48)),
    (r'^master_layout', (60, 160, 60), False, (256, 64)),
    (r'^layout_common', (120, 120, 170), False, (64, 64)),
    (r'^(car_selection|ui|Com|preload)', (170, 170, 200), False, None),
    (r'^(car_|mob_)', (255, 90, 90), False, None),
    (r'^hud', (255, 240, 100), False, None),
    (r'^object_', (90, 210, 110), False, None),
    (r'', (255, 180, 70), False, None),  # effects: lights, flames, smoke, dust, sparks, wheels
]


def write_images():
    for i, name in enumerate(FILES):
        if not name.endswith('.png') or name.startswith('0font_'):
            continue
        rgb, circle, size = next(k[1:] for k in IMAGES if re.search(k[0], name))
        if size is None:
            slot = SLOTS.index(i) if i in SLOTS else -1
            size = (max([16] + [w for s, w, h in SUBIMAGES if s == slot]),
                    max([16] + [h for s, w, h in SUBIMAGES if s == slot]))
        write(name, png(size[0], size[1], rgb, circle))


# ---------------------------------------------------------------- layouts2.bin
# Vertex coordinates are absolute on the 480x800 screen, or (offset, fraction/255 of the box):
# C = horizontal centre, E(d) = right/bottom edge + d. Layout 11 is also drawn by the dialogues
# in a strip from y = H-25, sized (W, H), so its y values are absolute.
C = (0, 128)


def E(d=0):
    return (d, 255)


def add(c, d):
    return (c[0] + d, c[1]) if isinstance(c, tuple) else c + d


LAYOUT_IMAGES = [9, 71, 72, 85, 74, 87, 86, 124, 143]  # resource ids (AppEngine.LAYOUT_IMAGE_IDS)
IMG = {r: i for i, r in enumerate(LAYOUT_IMAGES)}
COLS = dict(bg=(16, 24, 48), panel=(34, 46, 90), hl=(170, 40, 40), bar=(0, 0, 0), head=(8, 8, 20),
            btn=(50, 90, 50), dim=(10, 10, 16), prog=(230, 160, 20), arrow=(200, 200, 200),
            touch=(0, 90, 120), box=(20, 20, 20), map=(30, 45, 35), strip=(60, 60, 70))
COL = {n: i for i, n in enumerate(COLS)}
S = K  # strings, mutable ids and helper ids all come from the constants interfaces


def vert(p):
    (x, sx), (y, sy) = [(c, 0) if isinstance(c, int) else c for c in p]
    return (x, y, sx, sy)


class Layout:
    def __init__(self):
        self.ents, self.verts, self.kfs, self.events = [], [], [], []

    def add(self, typ, ops, *pts):
        self.ents.append((typ, ops))
        self.verts += [vert(p) for p in pts]
        return len(self.verts) - len(pts)

    def fill(self, c, x1, y1, x2, y2):
        return self.add(0, [('B', COL[c])], (x1, y1), (x2, y2))

    def rect(self, i, x1, y1, x2, y2):
        self.add(1, [('B', i)], (x1, y1), (x2, y2))

    def point(self, i, x, y):
        self.add(2, [('B', i)], (x, y))

    def anim(self, a, x, y):
        self.add(3, [('h', a)], (x, y))

    def text(self, s, x, y, font=2, al=17):
        self.add(4, [('h', s), ('h', al), ('h', font)], (x, y))

    def mtext(self, m, x, y, font=2, al=17):
        self.add(5, [('h', m), ('h', al), ('h', font)], (x, y))

    def mwrap(self, m, x1, y1, x2, y2, font=1, al=20, style=2, scroll=1):
        self.add(6, [('h', m), ('h', al), ('h', font), ('b', style), ('b', scroll)], (x1, y1), (x2, y2))

    def wrap(self, s, x1, y1, x2, y2, font=1, al=17):
        self.add(7, [('h', s), ('h', al), ('h', font), ('b', 0), ('b', 0)], (x1, y1), (x2, y2))

    def image(self, res, x, y):
        self.add(8, [('B', IMG[res])], (x, y))

    def pattern(self, res, region, x1, y1, x2, y2):
        self.add(9, [('B', IMG[res])] + [('B', v) for v in region], (x1, y1), (x2, y2))

    def region(self, res, region, x, y):
        self.add(10, [('B', IMG[res])] + [('B', v) for v in region], (x, y))

    def sub(self, lay, slot, x1, y1, x2, y2):
        self.add(11, [('h', lay), ('B', slot)], (x1, y1), (x2, y2))

    def bar(self, ms=1500):
        """Progress bar filled over the intro time, then a stop event: trigger 8 moves on."""
        v = self.fill('prog', 40, 700, 40, 712)
        self.kfs.append((4 * (v + 1), 1, ms, W - 40))
        self.events.append((ms, 2, 0))

    def menu(self, rows, x1=20, x2=E(-20), rects=True):
        """Highlight moved by the layout time: item i at time 100*i, one menu-item event each."""
        v = self.fill('hl', x1, rows[0][0], x2, rows[0][1])
        for end in (0, 1):
            self.kfs += [(4 * (v + end) + 1, 0, 100 * i, r[end]) for i, r in enumerate(rows)]
        self.events += [(100 * i, 0, i) for i in range(len(rows))]
        if rects:
            for i, (y1, y2) in enumerate(rows):
                self.rect(8 + i, x1, y1, x2, y2)

    def data(self):
        assert max(len(self.ents), len(self.events), len(self.verts)) <= 127
        out = [pack([('b', len(self.ents)), ('b', len(self.events))])]
        out += [pack([('h', t), ('b', ty), ('b', i)]) for t, ty, i in self.events]
        out += [pack([('b', len(self.verts))])] + [pack([('h', x), ('h', y), ('B', a), ('B', b)])
                                                   for x, y, a, b in self.verts]
        kfs = sorted(self.kfs, key=lambda k: (k[0], k[2]))  # contiguous per target, ascending time
        out += [pack([('h', len(kfs))])] + [pack([('h', t), ('b', m), ('h', tm), ('h', v)]) for t, m, tm, v in kfs]
        out += [pack([('b', t)] + ops) for t, ops in self.ents]
        return b''.join(out)


LAY = {}


def layout(i):
    LAY[i] = Layout()
    return LAY[i]


def screen(i, title=None, bg='bg', image=None, mtitle=None):
    lay = layout(i)
    lay.fill(bg, 0, 0, E(), E())
    if image:
        lay.image(image, 0, 0)
    if title is not None:
        lay.text(title, C, 24, font=0)
    if mtitle is not None:
        lay.mtext(mtitle, C, 24, font=0)
    return lay


SK = (0, E(-40), E(), E())  # soft-key bar box at the bottom of the screen
SK11 = (0, E(-25), E(), E())  # layout 11: the 25-pixel strip the dialogues use as well


def back_button(lay, x1=0, y1=0, x2=110, y2=60):
    """A touch BACK (rect 32) where the soft-key squares do not work."""
    lay.fill('btn', x1, y1, x2, y2)
    lay.text(S.MG_BACK, (x1 + x2) // 2, (y1 + y2) // 2, font=1, al=3)
    lay.rect(S.MUTABLE_HELPERRECT_CONFIRM_CANCEL, x1, y1, x2, y2)


def soft_key_rects(lay, left=None, right=None):
    """Touch rects over the soft-key labels (31 sends the left soft key, OK; 32 the right, BACK), for
    the states where AppEngine.updateTouch leaves that side's corner to the layout."""
    for r, box in ((left, (0, E(-40), 160, E())), (right, (E(-160), E(-40), E(), E()))):
        if r is not None:
            lay.rect(r, *box)


OK_RECT, BACK_RECT = S.MUTABLE_HELPERRECT_CONFIRM_OK, S.MUTABLE_HELPERRECT_CONFIRM_CANCEL


def soft_keys():
    # id: (left label, right label, bar height, accept button side); the _SWAP ids mirror them
    keys = {
        S.LAYOUT_SOFTKEYS: (S.MG_SELECT, S.MG_BACK, 40, 'L'),
        S.LAYOUT_SOFTKEYS_SWAP: (S.MG_BACK, S.MG_SELECT, 40, 'R'),
        S.LAYOUT_SOFTKEYS_BACK: (None, S.MG_BACK, 40, None),
        S.LAYOUT_SOFTKEYS_BACK_SWAP: (S.MG_BACK, None, 40, None),
        S.LAYOUT_SOFTKEYS_CANCEL: (S.MG_SELECT, S.STRING_EXIT, 40, 'L'),
        S.LAYOUT_SOFTKEYS_CANCEL_SWAP: (S.STRING_EXIT, S.MG_SELECT, 40, 'R'),
        S.LAYOUT_SOFTKEYS_ACCEPT: (S.STRING_CONTINUE, None, 25, None),
        S.LAYOUT_SOFTKEYS_ACCEPT_SWAP: (None, S.STRING_CONTINUE, 25, None),
        S.LAYOUT_SOFTKEYS_SELECT_BACK: (S.MG_YES, S.MG_NO, 40, None),
        S.LAYOUT_SOFTKEYS_SELECT_BACK_SWAP: (S.MG_NO, S.MG_YES, 40, None),
        S.LAYOUT_SOFTKEYS_SKIP: (S.STRING_CONTINUE, None, 40, None),
        S.LAYOUT_SOFTKEYS_SKIP_SWAP: (None, S.STRING_CONTINUE, 40, None),
    }
    for i, (left, right, h, accept) in keys.items():
        lay = layout(i)
        lay.fill('bar', 0, 0, E(), h)
        if accept == 'L':  # layout 1 hides this region (x < width/4) while accept is off
            lay.region(87, (0, 0, 110, h), 0, 0)
        elif accept == 'R':
            lay.region(87, (0, 0, 110, h), E(-110), 0)
        if left is not None:
            lay.text(left, 10, h // 2, font=1, al=6)
        if right is not None:
            lay.text(right, E(-10), h // 2, font=1, al=10)
    for i, x in ((S.LAYOUT_SOFTKEYS_PAUSE, E(-62)), (S.LAYOUT_SOFTKEYS_PAUSE_SWAP, 6)):
        lay = layout(i)  # the pause button, a box in the top corner; rect 24 pauses the race
        lay.image(124, x, 6)
        lay.rect(S.MUTABLE_HELPERRECT_GAME_PAUSE, 0, 0, E(), E())


def rows(n, y0, h=60, gap=16):
    return [(y0 + i * (h + gap), y0 + i * (h + gap) + h) for i in range(n)]


def menu_screen(i, title, items, y0=200, bg='bg', image=None, keys=S.LAYOUT_SOFTKEYS, box=SK, back=None, mtitle=None,
                touch=(None, None)):
    """A vertical menu: items are (TEXT id, MUTABLETEXT id for a value on the right or None),
    or ('m', MUTABLETEXT id) for a mutable label."""
    lay = screen(i, title, bg, image, mtitle)
    rs = rows(len(items), y0)
    lay.menu(rs)
    for (label, value), (y1, y2) in zip(items, rs):
        if label == 'm':
            lay.mtext(value, C, (y1 + y2) // 2, al=3)
        elif value is None:
            lay.text(label, C, (y1 + y2) // 2, al=3)
        else:
            lay.text(label, 40, (y1 + y2) // 2, al=6)
            lay.mtext(value, E(-40), (y1 + y2) // 2, al=10)
    if back:
        back_button(lay, *back)
    soft_key_rects(lay, *touch)
    lay.sub(keys, 0, *box)
    return lay


def menu_layouts():
    lang = [('m', S.MUTABLE_STRING_LANGUAGE_ENGLISH + n) for n in range(5)]
    # intro: language, sound prompt, logo, splash, call to action (2-4 advance on trigger 8)
    menu_screen(S.LAYOUT_LANGUAGE_PRESOUND, S.TXTID_LANGUAGE, lang, image=9, keys=S.LAYOUT_SOFTKEYS_ACCEPT, box=SK11)
    menu_screen(S.LAYOUT_LANGUAGE, S.TXTID_LANGUAGE, lang, keys=S.LAYOUT_SOFTKEYS_SWAP,
                touch=(BACK_RECT, OK_RECT))  # Back is on the left here, Select on the right
    lay = screen(S.LAYOUT_SOUND, image=9)
    lay.sub(S.LAYOUT_SOUND_WINDOW, 0, 40, 250, E(-40), 550)
    lay.sub(S.LAYOUT_SOFTKEYS_SELECT_BACK, 0, *SK)
    lay = layout(S.LAYOUT_SOUND_WINDOW)
    lay.fill('panel', 0, 0, E(), E())
    lay.text(S.STRING_SOUND, C, 20, font=0)
    lay.wrap(S.STRING_CONFIRMSOUND, 20, 90, E(-20), E(-20), font=2)
    screen(S.LAYOUT_EASPLASHSCREEN, bg='bar').image(74, 140, 300)
    LAY[S.LAYOUT_EASPLASHSCREEN].bar()
    screen(S.LAYOUT_SPLASHSCREEN, S.STRING_THE_RUN, image=9).bar()
    lay = screen(S.LAYOUT_CALLTOACTION, image=9)
    lay.wrap(S.STRING_CALLTOACTION, 40, 250, E(-40), 650, font=2)
    lay.bar(2000)
    # loading (states 5, 6): no stop event, so each is left as soon as loading ends
    lay = screen(S.LAYOUT_LOADING_WITHBACKGROUND, image=86)
    lay.sub(S.LAYOUT_LOADING_WINDOW, 0, 40, 280, E(-40), 520)
    lay = layout(S.LAYOUT_LOADING_WINDOW)
    lay.fill('panel', 0, 0, E(), E())
    lay.mtext(S.MUTABLE_STRING_LOADING_STATUS, C, 20, font=0)
    lay.point(S.MUTABLE_HELPERPOINT_LOADING, C, 140)
    lay.mtext(S.MUTABLE_STRING_PROGRESS_LOADING, C, 190, font=1)
    # main menus
    main = [(S.STRING_THE_RUN, None), (S.STRING_QUICKRACE, None), (S.STRING_OPTIONS, None),
            (S.STRING_HELP, None), (S.STRING_ABOUT, None)]
    for i, items in ((S.LAYOUT_MAINMENU_NOMOREGAMES, main), (S.LAYOUT_MAINMENU, main[:2] + [(S.STRING_MOREGAMES, None)] + main[2:])):
        lay = layout(i)
        lay.point(S.MUTABLE_HELPERPOINT_ROAD_BG, 0, 0)
        lay.pattern(85, (0, 0, 64, 64), 0, 0, E(), 90)
        lay.point(S.MUTABLE_HELPERPOINT_COP_LIGHT, 0, 0)
        lay.text(S.STRING_MAIN_MENU, C, 24, font=0)
        rs = rows(len(items), 180)
        lay.menu(rs)
        for (label, _), (y1, y2) in zip(items, rs):
            lay.text(label, C, (y1 + y2) // 2, al=3)
        soft_key_rects(lay, OK_RECT, BACK_RECT)
        lay.sub(S.LAYOUT_SOFTKEYS_CANCEL, 0, *SK)
    for i, x in ((S.LAYOUT_COP_LIGHT_LEFT, 0), (S.LAYOUT_COP_LIGHT_RIGHT, E(-120))):
        layout(i).image(72 if i == S.LAYOUT_COP_LIGHT_LEFT else 71, x, 96)
    menu_screen(S.LAYOUT_MAINMENU_THE_RUN, S.STRING_THE_RUN, [(S.STRING_CONTINUE, None), (S.STRING_NEW_GAME, None)],
                back=(0, 0, 110, 60), touch=(None, BACK_RECT))
    menu_screen(S.LAYOUT_OPTIONS, S.STRING_OPTIONS,
                [(S.STRING_SOUND, S.MUTABLE_STRING_OPTION_SOUND), (S.STRING_VIBRATION, S.MUTABLE_STRING_OPTION_VIBRATION),
                 (S.TXTID_LANGUAGE, None), (S.STRING_RESETDATA, None)], back=(0, 0, 110, 60), touch=(OK_RECT, BACK_RECT))
    # quick race: location, race type, car; LEFT/RIGHT change the selected row
    lay = screen(S.LAYOUT_QUICK_RACE, S.STRING_QUICKRACE)
    qr = [(95, 175), (180, 260), (265, 700)]
    for n, (label, value) in enumerate(((S.STRING_LOCATION, S.MUTABLE_STRING_LOCATION_NAME),
                                        (S.STRING_RACE_TYPE, S.MUTABLE_STRING_RACE_TYPE))):
        y1, y2 = qr[n]
        lay.text(label, C, y1 + 4, font=1)
        lay.mwrap(value, 70, y1 + 38, E(-70), y2, font=2, style=1, scroll=2)
    lay.text(S.STRING_CAREER_CHOOSE_CAR, C, 269, font=1)
    lay.point(S.MUTABLE_HELPERPOINT_2D_SELECTCAR, 140, 300)
    lay.mwrap(S.MUTABLE_STRING_SELECTED_CAR_NAME, 70, 490, E(-70), 525, font=1, style=1, scroll=2)
    stats(lay, 535)
    for n, (y1, y2) in enumerate(qr):
        ym = (y1 + y2) // 2 if n < 2 else 390
        lay.anim(K.ANIM_SELECTION_ARROW_LEFT, 30, ym)
        lay.anim(K.ANIM_SELECTION_ARROW_RIGHT, E(-30), ym)
        lay.rect(S.MUTABLE_HELPERRECT_QR_LEFT_1 + n, 0, y1, 70, y2)
        lay.rect(S.MUTABLE_HELPERRECT_QR_RIGHT_1 + n, E(-70), y1, E(), y2)
    lay.menu(qr, 0, 8, rects=False)  # a bar on the left edge, drawn over the car strip
    for n, (y1, y2) in enumerate(qr):
        lay.rect(8 + n, 70, y1, E(-70), y2)
    back_button(lay)
    soft_key_rects(lay, right=BACK_RECT)
    lay.sub(S.LAYOUT_SOFTKEYS, 0, *SK)
    # help and about: scrolling text with a scroll bar; LEFT/RIGHT turn help pages
    lay = screen(S.LAYOUT_HELP, mtitle=S.MUTABLE_STRING_HELP_H)
    help_page(lay, True)
    lay = screen(S.LAYOUT_ABOUT, S.STRING_ABOUT)
    lay.mwrap(S.MUTABLE_STRING_ABOUT_TEXT, 30, 100, E(-50), 200, scroll=0)
    back_button(lay)
    soft_key_rects(lay, right=BACK_RECT)
    lay.sub(S.LAYOUT_SOFTKEYS_BACK, 0, *SK)
    # career texts: location description, prologue; cinematics screens (no stop event, no anims)
    lay = screen(S.LAYOUT_LOCATION_DESCRIPTION, mtitle=S.MUTABLE_STRING_LOC_NAME_DESCRIPT)
    lay.mwrap(S.MUTABLE_STRING_LOC_DESCRIPT, 30, 100, E(-30), E(-60), font=2)
    lay.sub(S.LAYOUT_SOFTKEYS_ACCEPT, 0, *SK11)
    lay = screen(S.LAYOUT_PROLOUGE, mtitle=S.MUTABLE_STRING_PROLOUGE_TITLE)
    lay.mwrap(S.MUTABLE_STRING_PROLOUGE_DESC, 30, 100, E(-30), E(-60), font=2)
    lay.sub(S.LAYOUT_SOFTKEYS, 0, *SK)
    screen(S.LAYOUT_NEW_CAREER_PAGE, S.STRING_THE_RUN)
    screen(S.LAYOUT_MENU_CUT, mtitle=S.MUTABLE_STRING_LOC_NAME_DESCRIPT)
    # confirmations (exit, reset data): window with the question, Yes / No
    lay = layout(S.LAYOUT_CONFIRMATION)
    lay.sub(S.LAYOUT_CONFIRMATION_WINDOW, 0, 40, 250, E(-40), 550)
    lay.sub(S.LAYOUT_SOFTKEYS_SELECT_BACK, 0, *SK)
    lay = layout(S.LAYOUT_CONFIRMATION_WINDOW)
    lay.fill('arrow', 0, 0, E(), E())
    lay.fill('panel', 3, 3, E(-3), E(-3))
    lay.mwrap(S.MUTABLE_STRING_CONFIRMATION_TEXT, 20, 40, E(-20), E(-20), font=2, al=17, style=0, scroll=0)
    # career map (25, 21) and sub-event ring (27): rect 2 centred on (W/2, H/2 - 16)
    for i in (S.LAYOUT_CHOOSETOURMENU, S.LAYOUT_CHOOSESUBTOURMENU):
        lay = layout(i)
        lay.rect(S.MUTABLE_HELPERRECT_MAP, 0, 84, E(), 709)
        lay.fill('head', 0, 0, E(), 84)
        lay.text(S.STRING_SELECTEVENT, C, 6, font=1)
        lay.mtext(S.MUTABLE_STRING_STAR_COUNT, C, 44, font=1)
        lay.point(S.MUTABLE_HELPERPOINT_LOCATION_MARK, E(-4), 92)
        lay.mtext(S.MUTABLE_STRING_ENVIRONMENT_TIME, E(-8), 92, font=0, al=24)
        if i == S.LAYOUT_CHOOSETOURMENU:
            lay.mtext(S.MUTABLE_STRING_RANK, 10, 44, font=1, al=20)
            lay.mtext(S.MUTABLE_STRING_UPGRADES_UNLOCKED, E(-10), 44, font=1, al=24)
            lay.sub(S.LAYOUT_NOTIFICATION, S.MUTABLE_SUBLAYOUT_EVENT_SELECT, 0, 590, E(), 760)
            for r, box in ((S.MUTABLE_HELPERRECT_LEFT, (0, 360, 40, 420)), (S.MUTABLE_HELPERRECT_RIGHT, (E(-40), 360, E(), 420)),
                           (S.MUTABLE_HELPERRECT_UP, (210, 130, 270, 170)), (S.MUTABLE_HELPERRECT_DOWN, (210, 540, 270, 580))):
                lay.fill('arrow', *box)
                lay.rect(r, *box)
        soft_key_rects(lay, right=BACK_RECT)
        lay.sub(S.LAYOUT_SOFTKEYS, 0, *SK)
    lay = layout(S.LAYOUT_NOTIFICATION)  # the event panel on the map (slot 4: hidden when locked)
    lay.fill('box', 0, 0, E(), E())
    lay.mwrap(S.MUTABLE_STRING_ENVIRONMENT_DESCRIPTION, 10, 8, E(-30), E(-8), scroll=0)
    # car select (22, 23 share it): layout 20 behind, car strip, stats
    lay = layout(S.LAYOUT_SELECTCAR)
    lay.point(S.MUTABLE_HELPERPOINT_3D_CAR, 0, 0)
    lay.text(S.STRING_CAREER_CHOOSE_CAR, C, 30, font=2)
    lay.point(S.MUTABLE_HELPERPOINT_2D_SELECTCAR, 140, 150)
    lay.mwrap(S.MUTABLE_STRING_SELECTED_CAR_NAME, 40, 345, E(-40), 380, font=2, style=1, scroll=0)
    stats(lay, 400)
    for r, box in ((S.MUTABLE_HELPERRECT_LEFT, (0, 200, 40, 280)), (S.MUTABLE_HELPERRECT_RIGHT, (E(-40), 200, E(), 280))):
        lay.fill('arrow', *box)
        lay.rect(r, *box)
    back_button(lay)
    soft_key_rects(lay, right=BACK_RECT)
    lay.sub(S.LAYOUT_SOFTKEYS, 0, *SK)
    lay = layout(S.LAYOUT_SELECTCAR_BACKGROUND)
    lay.fill('bg', 0, 0, E(), E())
    lay.fill('strip', 0, 140, E(), 340)
    lay = layout(S.LAYOUT_2DBLOOM)
    lay.fill('dim', 0, 0, E(), E())
    layout(S.LAYOUT_HUD_2DBLOOM).fill('dim', 0, 0, E(), E())
    layout(S.LAYOUT_EMPTY)


def stats(lay, y):
    for n, (label, point) in enumerate(((S.STRING_ACCELARATION, 8), (S.STRING_BREAKING, 9),
                                        (S.STRING_NITROS, 10), (S.STRING_HANDLING, 11))):
        lay.text(label, 40, y + 30 * n, font=1, al=20)
        lay.point(point, 300, y + 30 * n + 8)
    lay.text(S.STRING_SPEED, 40, y + 125, font=1, al=20)
    lay.mtext(S.MUTABLE_STRING_SELECTCAR_TOP_SPEED_VALUE, 300, y + 125, font=1, al=20)


def help_page(lay, arrows):
    lay.mtext(S.MUTABLE_STRING_HELP_PAGENUMBERS, C, 70, font=1)
    lay.mwrap(S.MUTABLE_STRING_HELP_TEXT, 30, 110, E(-50), 300, scroll=0)
    if arrows:
        lay.anim(K.ANIM_SELECTION_ARROW_LEFT, 150, 84)
        lay.anim(K.ANIM_SELECTION_ARROW_RIGHT, E(-150), 84)
    for r, box in ((S.MUTABLE_HELPERRECT_LEFT, (120, 60, 180, 108)), (S.MUTABLE_HELPERRECT_RIGHT, (E(-180), 60, E(-120), 108))):
        if not arrows:
            lay.fill('arrow', *(add(c, d) for c, d in zip(box, (18, 14, -18, -14))))
        lay.rect(r, *box)
    back_button(lay)
    soft_key_rects(lay, right=BACK_RECT)
    lay.sub(S.LAYOUT_SOFTKEYS_BACK, 0, *SK)


def race_layouts():
    # loading (28): continue prompt (slot 2) once loading is done; left soft key or FIRE goes on
    lay = screen(S.LAYOUT_HUD_LOADING_WITHBACKGROUND, image=86)
    lay.fill('panel', 40, 200, E(-40), 600)
    lay.mtext(S.MUTABLE_STRING_LOADING_STATUS, C, 220, font=0)
    lay.point(S.MUTABLE_HELPERPOINT_LOADING, C, 330)
    lay.mtext(S.MUTABLE_STRING_PROGRESS_LOADING, C, 380, font=1)
    lay.mwrap(S.MUTABLE_STRING_HINT_DESCRIPTION, 60, 420, E(-60), 590)
    lay.sub(S.LAYOUT_SOFTKEYS_SKIP, S.MUTABLE_SUBLAYOUT_LOADING_SOFTKEY, *SK)
    # the race: 31 draws the view (point 1); 32 draws the HUD on top (no compositing for 45)
    layout(S.LAYOUT_VIEWPORT).point(S.MUTABLE_HELPERPOINT_VIEWPORT, 0, 0)
    lay = layout(S.LAYOUT_HUD)
    lay.sub(S.LAYOUT_HUD_3D, S.MUTABLE_SUBLAYOUT_SELECT_UNLOCK_CAR, 0, 0, E(), E())
    for p, x, y in ((17, 10, 10), (18, 150, 14), (21, 10, 60), (19, 200, 60), (12, 150, 100), (16, 10, 100),
                    (5, 20, 560), (6, E(-90), E(-80)), (25, E(-90), E(-190)), (38, 0, 0), (36, 0, 0)):
        lay.point(p, x, y)
    lay.rect(S.MUTABLE_HELPERRECT_MINIMAP, E(-130), 90, E(-10), 250)
    lay.mtext(S.MUTABLE_STRING_TACHO_SPEED, E(-20), 270, font=3, al=24)
    lay.text(S.STRING_MPH, E(-20), 310, font=1, al=24)
    for r, box in ((20, (0, E(-200), 150, E())), (21, (150, E(-200), 300, E())),
                   (22, (E(-160), E(-200), E(), E(-100))), (16, (E(-160), E(-100), E(), E()))):
        lay.rect(r, *box)
    lay.sub(S.LAYOUT_SOFTKEYS_PAUSE, S.MUTABLE_SUBLAYOUT_HUD_PAUSE, E(-70), 0, E(), 70)
    lay = layout(S.LAYOUT_HUD_3D)  # touch controls (slot 3: hidden while a cinematic runs)
    for box in ((0, E(-30), 146, E()), (154, E(-30), 300, E()), (E(-160), E(-130), E(), E(-104)), (E(-160), E(-30), E(), E())):
        lay.fill('touch', *box)
    lay.image(143, E(-112), E(-100))
    for i, y, text in ((S.LAYOUT_HUD_INFO, 150, S.MUTABLE_STRING_HUD_INFO), (S.LAYOUT_HUD_COOLWORDING, 230, S.MUTABLE_STRING_HUD_COOLWORDING),
                       (S.LAYOUT_HUD_HOTWORDING, 310, S.MUTABLE_STRING_HUD_HOTWORDING)):
        lay = layout(i)  # message boxes, drawn by the race itself
        lay.fill('box', 40, y, E(-40), y + 56)
        lay.mtext(text, C, y + 28, font=1, al=3)
    lay = layout(S.LAYOUT_VIEWPORT_CUTSCENE)  # letterbox over the view
    lay.fill('bar', 0, 0, E(), 80)
    lay.fill('bar', 0, E(-80), E(), E())
    # results (38 quick race, 37/40 career): Continue (action 27) right, Main menu (28) left
    for i, ok in ((S.LAYOUT_RESULTSSCREEN_QUICKRACE, S.MUTABLE_HELPERRECT_RESULT_OK_QUICK),
                  (S.LAYOUT_RESULTSSCREEN_1, S.MUTABLE_HELPERRECT_RESULT_OK1)):
        lay = screen(i, S.STRING_RESULTS, bg='panel')
        lay.mtext(S.MUTABLE_STRING_PRERACE_EVENTNAME, C, 90, font=1)
        lay.mtext(S.MUTABLE_STRING_RESULTSCREEN_WIN_LOOSE, C, 150, font=0)
        lay.mtext(S.MUTABLE_STRING_RESULTSCREEN_BD, C, 210, font=1)
        lay.mtext(S.MUTABLE_STRING_RESULTSCREEN_TIME_TOPSPEED_SCORE, E(-40), 270, al=24)
        lay.mtext(S.MUTABLE_STRING_RESULTSCREEN_TOPSPEED, 40, 270, al=20)
        if i == S.LAYOUT_RESULTSSCREEN_1:
            lay.mtext(S.MUTABLE_STRING_PRERACE_STARS, C, 330, font=1)
            for n in range(3):
                lay.point(S.MUTABLE_HELPERPOINT_RANK_STAR + n, 180 + 60 * n, 380)
            lay.text(S.STRING_RESULTS_RANK, 40, 430, font=1, al=20)
            lay.mtext(S.MUTABLE_STRING_LEADER_RANK_3, E(-40), 430, font=1, al=24)
            lay.mwrap(S.MUTABLE_STRING_RESULT_RACE_POSITION, 40, 480, E(-40), 580)
            lay.mwrap(S.MUTABLE_STRING_RACE_POSITION_LOCATION, 40, 590, E(-40), 690)
        result_keys(lay, ok, S.STRING_CONTINUE, S.STRING_MAIN_MENU, left=False)
    lay = screen(S.LAYOUT_REWARDSSCREEN, S.STRING_REWARDS, bg='panel')
    for n, (p, bar, star, name, unlocked, car) in enumerate((
            (23, 30, 32, S.MUTABLE_STRING_CAR_PART_UPGRADE_1, S.MUTABLE_STRING_UNLOCKED_1, S.MUTABLE_STRING_CAR_NAME_1),
            (24, 31, 33, S.MUTABLE_STRING_CAR_PART_UPGRADE_2, S.MUTABLE_STRING_UNLOCKED_2, S.MUTABLE_STRING_CAR_NAME_2))):
        y = 120 + 260 * n
        lay.mtext(car, C, y, font=1)
        lay.point(p, 40, y + 50)
        lay.mtext(name, 120, y + 50, font=1, al=20)
        lay.point(bar, 120, y + 100)
        lay.point(star, 40, y + 140)
        lay.mtext(unlocked, 120, y + 140, font=1, al=20)
    result_keys(lay, S.MUTABLE_HELPERRECT_REWARDS_OK, S.STRING_CONTINUE, None, left=True)
    lay = screen(S.LAYOUT_VIEWPORT_UNLOCK, S.STRING_NEW_CAR_UNLOCKED, bg='panel')
    lay.point(S.MUTABLE_HELPERPOINT_2D_UNLOCKCAR, 140, 200)
    lay.mtext(S.MUTABLE_STRING_UNLOCKED, C, 400, font=1)
    lay.mtext(S.MUTABLE_STRING_CAR_NAME, C, 450, font=2)
    result_keys(lay, S.MUTABLE_HELPERRECT_UNLOCK_OK, S.STRING_CONTINUE, None, left=True)
    # pause (43, menu 6), its help (44) and options (45, menu 7), confirmations (46-48)
    lay = screen(S.LAYOUT_HUD_PAUSEMENU_WINDOW, S.STRING_PAUSED, bg='panel')
    rs = rows(5, 160)
    lay.menu(rs)
    for label, (y1, y2) in zip((S.STRING_RESUME, S.STRING_RESTART, S.STRING_HELP, S.STRING_OPTIONS, S.STRING_MAIN_MENU), rs):
        lay.text(label, C, (y1 + y2) // 2, al=3)
    soft_key_rects(lay, OK_RECT, BACK_RECT)
    lay.sub(S.LAYOUT_SOFTKEYS, 0, *SK)
    lay = screen(S.LAYOUT_HUD_HELP_WINDOW, bg='panel', mtitle=S.MUTABLE_STRING_HELP_H)
    help_page(lay, False)
    menu_screen(S.LAYOUT_HUD_OPTIONS_WINDOW, S.STRING_OPTIONS,
                [(S.STRING_SOUND, S.MUTABLE_STRING_OPTION_SOUND), (S.STRING_VIBRATION, S.MUTABLE_STRING_OPTION_VIBRATION)],
                bg='panel', back=(0, 0, 110, 60), touch=(OK_RECT, BACK_RECT))
    lay = screen(S.LAYOUT_HUD_CONFIRM, bg='panel', mtitle=S.MUTABLE_STRING_HUD_HEADINGS)
    lay.mwrap(S.MUTABLE_STRING_HUD_TEXT, 40, 200, E(-40), 600, font=2)
    lay.sub(S.LAYOUT_SOFTKEYS_SELECT_BACK, 0, *SK)
    soft_key_rects(lay, OK_RECT, BACK_RECT)
    for i in (S.LAYOUT_HUD_CONFIRM_MENUS1, S.LAYOUT_HUD_WINDOW_1):  # spare windows, drawn by nothing
        layout(i).fill('panel', 40, 200, E(-40), 600)


def result_keys(lay, ok, ok_label, back_label, left):
    """OK rect (-> left soft key) on one side and, where given, BACK (rect 32) on the other."""
    box = (0, E(-60), 200, E()) if left else (E(-200), E(-60), E(), E())
    lay.fill('btn', *box)
    lay.text(ok_label, (box[0] + 100) if left else E(-100), E(-30), font=1, al=3)
    lay.rect(ok, *box)
    if back_label is not None:
        lay.fill('btn', 0, E(-60), 200, E())
        lay.text(back_label, 100, E(-30), font=1, al=3)
        lay.rect(S.MUTABLE_HELPERRECT_CONFIRM_CANCEL, 0, E(-60), 200, E())


def write_layouts():
    soft_keys()
    menu_layouts()
    race_layouts()
    assert sorted(LAY) == list(range(64)), sorted(set(range(64)) - set(LAY))
    body = [LAY[i].data() for i in range(64)]
    tot = lambda f: sum(f(lay) for lay in LAY.values())
    head = pack([('b', 64), ('b', len(COLS))] + [('B', c) for rgb in COLS.values() for c in rgb]
                + [('b', len(LAYOUT_IMAGES))] + [('h', r) for r in LAYOUT_IMAGES]
                + [('h', tot(lambda l: sum(1 + len(o) for t, o in l.ents))), ('h', tot(lambda l: 4 * len(l.verts))),
                   ('h', tot(lambda l: 3 * len(l.kfs))), ('h', tot(lambda l: 3 * len(l.events)))])
    write('layouts2.bin', head + b''.join(body))


# ---------------------------------------------------------------- flow.bin
A = SimpleNamespace(**{n[7:]: v for n, v in vars(K).items() if n.startswith('ACTION_')})
T = SimpleNamespace(**{n[8:]: v for n, v in vars(K).items() if n.startswith('TRIGGER_')})
OK, BACK, LEFT, RIGHT, UP, DOWN, DONE = T.KEY_OK, T.KEY_BACK, T.KEY_LEFT, T.KEY_RIGHT, T.KEY_UP, T.KEY_DOWN, T.ANIMATION_FINISHED


def go(trigger, state):
    return (trigger, A.TRANSITION, state)


def do(trigger, action, value=0):
    return (trigger, getattr(A, action), value)


RESULT = [do(OK, 'MAYBE_RETRY'), do(BACK, 'RETURN_TO_MENU')]
L = SimpleNamespace(**{n[7:]: v for n, v in vars(K).items() if n.startswith('LAYOUT_')})
STATES = [  # state id order 0-50: layout, menu, events
    (L.LANGUAGE_PRESOUND, K.MENU_LANGUAGE, []),
    (L.SOUND, -1, [do(OK, 'INTRO_OPTION_SOUND', K.OPTION_TRUE), do(BACK, 'INTRO_OPTION_SOUND', K.OPTION_FALSE)]),
    (L.EASPLASHSCREEN, -1, [go(DONE, K.STATE_INTRO_SPLASH)]),
    (L.SPLASHSCREEN, -1, [go(DONE, K.STATE_INTRO_CALLTOACTION)]),
    (L.CALLTOACTION, -1, [go(DONE, K.STATE_INTRO_LOADING)]),
    (L.LOADING_WITHBACKGROUND, -1, []),
    (L.LOADING_WITHBACKGROUND, -1, []),
    (L.MAINMENU, K.MENU_MAIN, [do(BACK, 'TRANSITION_PUSH', K.STATE_MENU_EXIT_CONF)]),
    (L.MAINMENU_THE_RUN, K.MENU_MAINRUN, [go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.MAINMENU_NOMOREGAMES, K.MENU_MAIN_NOMOREGAMES, [do(BACK, 'TRANSITION_PUSH', K.STATE_MENU_EXIT_CONF)]),
    (L.OPTIONS, K.MENU_OPTIONS, [go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.QUICK_RACE, K.MENU_QUICKRACE_NEW, [do(OK, 'START_QUICKRACE'), go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.LANGUAGE, K.MENU_LANGUAGE, [go(BACK, K.STATE_MENU_OPTIONS)]),
    (L.HELP, -1, [do(LEFT, 'HELP_PAGE_BACK'), do(RIGHT, 'HELP_PAGE_NEXT'), go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.ABOUT, -1, [go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.LOCATION_DESCRIPTION, -1, [go(OK, K.STATE_CAREER_EVENTSELECT), go(BACK, K.STATE_CAREER_EVENTSELECT)]),
    (L.PROLOUGE, -1, [go(OK, K.STATE_NEW_CAREEER_PAGE), go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.CONFIRMATION, -1, [do(OK, 'EXIT'), do(BACK, 'TRANSITION_POP')]),
    (L.CONFIRMATION, -1, [do(OK, 'RESET'), do(BACK, 'TRANSITION_POP')]),
    (L.EMPTY, -1, [go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.EMPTY, -1, []),
    (L.CHOOSETOURMENU, -1, [go(OK, K.STATE_CAREER_EVENTSELECT), go(BACK, K.STATE_MENU_MAIN_NOMOREGAMES)]),
    (L.SELECTCAR, -1, [do(LEFT, 'PREVIOUS_CAR'), do(RIGHT, 'NEXT_CAR'), do(OK, 'CHOOSE_CAR'), go(BACK, K.STATE_CAREER_EVENTSELECT)]),
    (L.SELECTCAR, -1, [do(LEFT, 'PREVIOUS_CAR'), do(RIGHT, 'NEXT_CAR'), do(OK, 'CHOOSE_CAR'), go(BACK, K.STATE_CAREER_SUBEVENTSELECT)]),
    (L.NEW_CAREER_PAGE, -1, []),
    (L.CHOOSETOURMENU, -1, [do(LEFT, 'NEXT_EVENT_LEFT'), do(RIGHT, 'NEXT_EVENT_RIGHT'), do(UP, 'NEXT_EVENT_UP'),
                            do(DOWN, 'NEXT_EVENT_DOWN'), do(OK, 'CHOOSE_EVENT'), do(BACK, 'MAYBE_MENU_MAIN')]),
    (L.MENU_CUT, -1, []),
    (L.CHOOSESUBTOURMENU, -1, [do(LEFT, 'SUB_EVENT_LEFT'), do(RIGHT, 'SUB_EVENT_RIGHT'), do(UP, 'SUB_EVENT_UP'),
                               do(DOWN, 'SUB_EVENT_DOWN'), do(OK, 'CHOOSE_EVENT'), do(BACK, 'GOTO_CAREER')]),
    (L.HUD_LOADING_WITHBACKGROUND, -1, []),  # 28: the race scene moves on by itself from here ...
    (L.EMPTY, -1, []),
    (L.EMPTY, -1, []),
    (L.VIEWPORT, -1, []),
    (L.HUD, -1, [do(BACK, 'TRANSITION_PUSH', K.STATE_SG_PAUSE_MAIN)]),
    (L.VIEWPORT_CUTSCENE, -1, []),
    (L.EMPTY, -1, []),
    (L.EMPTY, -1, []),
    (L.EMPTY, -1, []),  # ... to the results (34-36 swap to 38/40 after the outro)
    (L.RESULTSSCREEN_1, -1, RESULT),
    (L.RESULTSSCREEN_QUICKRACE, -1, RESULT),
    (L.REWARDSSCREEN, -1, RESULT),
    (L.RESULTSSCREEN_1, -1, RESULT),
    (L.VIEWPORT_UNLOCK, -1, RESULT),
    (L.EMPTY, -1, []),
    (L.HUD_PAUSEMENU_WINDOW, K.MENU_PAUSE_MAIN, [do(BACK, 'TRANSITION_POP')]),
    (L.HUD_HELP_WINDOW, -1, [do(LEFT, 'HELP_PAGE_BACK'), do(RIGHT, 'HELP_PAGE_NEXT'), do(BACK, 'TRANSITION_POP')]),
    (L.HUD_OPTIONS_WINDOW, K.MENU_HUD_OPTIONS, [do(BACK, 'TRANSITION_POP')]),
    (L.HUD_CONFIRM, -1, [do(OK, 'RESTART_RACE'), do(BACK, 'TRANSITION_POP')]),
    (L.HUD_CONFIRM, -1, [do(OK, 'RESTART_RACE'), do(BACK, 'RETURN_TO_MENU')]),
    (L.HUD_CONFIRM, -1, [do(OK, 'RETURN_TO_MENU'), do(BACK, 'TRANSITION_POP')]),
    (L.VIEWPORT_CUTSCENE, -1, []),
    (L.VIEWPORT_CUTSCENE, -1, []),
]
SOUND = [do(OK, 'OPTION_SOUND'), do(LEFT, 'OPTION_SOUND_LEFT'), do(RIGHT, 'OPTION_SOUND')]
VIBRATION = [do(OK, 'OPTION_VIBRATION'), do(LEFT, 'OPTION_VIBRATION'), do(RIGHT, 'OPTION_VIBRATION')]
MAIN = [(K.MENUITEM_CAREERMODE, [do(OK, 'GOTO_CONTINUE_SCREEN')]), (K.MENUITEM_TEMP_START_GAME, [do(OK, 'GOTO_QUICKRACE')]),
        (K.MENUITEM_OPTIONS, [go(OK, K.STATE_MENU_OPTIONS)]), (K.MENUITEM_HELP, [go(OK, K.STATE_MENU_HELP)]),
        (K.MENUITEM_ABOUT, [go(OK, K.STATE_MENU_ABOUT)])]
MENUS = [  # menu id order 0-7: items (id, events); all vertical (orientation 2)
    MAIN[:2] + [(K.MENUITEM_MOREGAMES, [go(OK, K.STATE_MOREGAMES)])] + MAIN[2:],
    MAIN,
    [(K.MENUITEM_CONTINUE, [do(OK, 'GOTO_CAREER')]), (K.MENUITEM_NEW_GAME, [do(OK, 'GOTO_NEWGAME_SCREEN')])],
    [(K.MENUITEM_LOCATION, [do(LEFT, 'QUICKRACE_LOCATION_LEFT'), do(RIGHT, 'QUICKRACE_LOCATION_RIGHT')]),
     (K.MENUITEM_RACE_TYPE, [do(LEFT, 'QUICKRACE_RACE_TYPE_LEFT'), do(RIGHT, 'QUICKRACE_RACE_TYPE_RIGHT')]),
     (K.MENUITEM_OPPONENTS, [do(LEFT, 'PREVIOUS_CAR'), do(RIGHT, 'NEXT_CAR')])],
    [(K.MENUITEM_SOUND, SOUND), (K.MENUITEM_VIBRATION, VIBRATION), (K.MENUITEM_LANGUAGE, [go(OK, K.STATE_MENU_LANGUAGE)]),
     (K.MENUITEM_RESETDATA, [do(OK, 'TRANSITION_PUSH', K.STATE_MENU_RESETDATA_CONF)])],
    [(K.MENUITEM_ENGLISH + n, [do(OK, 'OPTION_LANGUAGE', n)]) for n in range(5)],
    [(K.MENUITEM_RESUME_GAME, [do(OK, 'TRANSITION_POP')]), (K.MENUITEM_RETRY, [do(OK, 'TRANSITION_PUSH', K.STATE_SG_RETRY_CONF)]),
     (K.MENUITEM_HELP, [do(OK, 'TRANSITION_PUSH', K.STATE_SG_PAUSE_HELP)]),
     (K.MENUITEM_OPTIONS, [do(OK, 'TRANSITION_PUSH', K.STATE_SG_PAUSE_OPTIONS)]),
     (K.MENUITEM_RETURN_TO_MENU, [do(OK, 'TRANSITION_PUSH', K.STATE_SG_RETURN_CONF)])],
    [(K.MENUITEM_SOUND, SOUND), (K.MENUITEM_VIBRATION, VIBRATION)],
]


def events(evs):
    return pack([('b', len(evs))] + [f for t, a, v in evs for f in (('b', t), ('b', a), ('h', v))])


def write_flow():
    assert len(STATES) == 51 and len(MENUS) == 8
    out = [pack([('b', 51)])]
    out += [pack([('h', lay), ('h', menu)]) + events(evs) for lay, menu, evs in STATES]
    out += [pack([('b', 8)])]
    for items in MENUS:
        out += [pack([('b', K.MENU_ORIENTATION_VERTICAL), ('b', len(items))])]
        out += [pack([('h', i)]) + events(evs) for i, evs in items]
    write('flow.bin', b''.join(out))


if __name__ == '__main__':
    os.makedirs(ASSETS, exist_ok=True)
    write_anims()
    write_images()
    write_layouts()
    write_flow()
    try:
        import race_data
    except ImportError:
        race_data = None
    if race_data:
        race_data.write_all(ASSETS)
