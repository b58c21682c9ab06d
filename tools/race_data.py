#!/usr/bin/env python3
"""Writes the race tables and tracks: cars.bin, events.bin, tracks.bin, splines.bin, objects.bin,
trackimage.bin, cinematics.bin and the 33 track files city_*.bin / mountain_*.bin.

Formats are the ones the readers fix (AppEngine loadCarData, loadEventData, loadTrackData,
loadSplineData, loadObjectData; SceneGame loadTrack, loadTrackWidthsAndOffsets; CinematicsManager
loadData): big-endian, 16.16 fixed point where the reader says so. Ids of anims, strings, tracks and
resources are looked up by name in src/main/java/constants.

    python3 tools/race_data.py            writes into src/main/assets/
"""
import math
import os
import re
import struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def _consts(name):
    text = open(os.path.join(ROOT, 'src/main/java/constants', name + '.java'), encoding='utf-8').read()
    return {k: int(v) for k, v in re.findall(r'\b([A-Z][A-Z0-9_]*)\s*=\s*(?:\(short\)\s*)?(-?\d+)\s*[;,]', text)}


ANIM, STR, RES, TRACK = (_consts(n) for n in ('AnimConstants', 'IStringConstants', 'ResourceConstants', 'TrackConstants'))


def fx(v):
    return int(round(v * 65536))


def pk(fmt, *v):
    return struct.pack('>' + fmt, *v)


# ---------------------------------------------------------------------------------------------
# cars.bin: 0..6 selectable, 7 cop, 8 mob, 9 civilian sedan (CarConstants)
# (name in AnimConstants, make string, model string, player load bit, opponent load bits, flags,
#  base/max levels of speed, accel, brake, nitro, tyres)
CARS = [
    ('BOSS302', 71, 76, 4, 8, 3, (1, 4, 2, 4, 1, 4, 1, 4, 1, 4)),
    ('CAMAROZ28', 70, 77, 1, 2, 3, (2, 4, 1, 4, 1, 4, 1, 4, 2, 4)),
    ('BMWM3GTS32', 72, 78, 16, 32, 3, (2, 5, 2, 5, 2, 5, 1, 5, 2, 5)),
    ('FORD_SHO_INTERCEPTOR', 71, 79, 64, 128, 3, (2, 5, 3, 5, 3, 5, 2, 5, 2, 5)),
    ('MUSTANG_SHELBY', 75, 81, 256, 512, 3, (3, 5, 3, 5, 2, 5, 2, 5, 2, 5)),
    ('NISSAN_GTR', 74, 80, 1024, 2048, 3, (3, 5, 3, 5, 3, 5, 3, 5, 3, 5)),
    ('MURCIELAGO', 73, 82, 4096, 8192, 3, (4, 5, 4, 5, 3, 5, 3, 5, 3, 5)),
    ('COP', 71, 83, 64, 128, 4, (3,) * 10),
    ('MOB', 71, 85, 65536, 131072, 2, (3,) * 10),
    ('SEDAN', 71, 87, 16384, 16384 | 32768, 8, (1,) * 10),
]
BRAKE = {'FORD_SHO_INTERCEPTOR': 'FORD_SHO'}
GEARS = [(3.2, 45), (2.6, 75), (2.0, 105), (1.5, 128), (1.2, 150)]   # accel (units/s^2), top speed (<<12)


def car_record(i, car):
    name, make, model, pmask, omask, flags, levels = car
    own = name if i < 7 else 'FORD_SHO_INTERCEPTOR'            # cop, mob and sedan borrow angle frames
    cpu = {7: 'CPU_CAR_FORD_SHO_INTERCEPTOR_COP', 8: 'CPU_MOB', 9: 'CPU_CAR_SEDAN'}.get(i, 'CPU_CAR_' + own)
    oncoming = 'CPU_CAR_SEDAN_FRONT' if i == 9 else cpu
    angles = [ANIM['ANIM_CAR_%s_LEFT_%02d' % (own, n)] for n in (5, 4, 3, 2, 1)] + [ANIM['ANIM_CAR_%s_STRAIGHT' % own]] + \
             [ANIM['ANIM_CAR_%s_RIGHT_%02d' % (own, n)] for n in (1, 2, 3, 4, 5)]
    b = BRAKE.get(own, own)
    brakes = [ANIM['ANIM_BRAKELIGHT_%s_LEFT_%02d' % (b, n)] for n in (5, 4, 3, 2, 1)] + [ANIM['ANIM_BRAKELIGHT_%s_STRAIGHT' % b]] + \
             [ANIM['ANIM_BRAKELIGHT_%s_RIGHT_%02d' % (b, n)] for n in (1, 2, 3, 4, 5)]
    spin = ('ANIM_MOB_SPINOUT_LEFT', 'ANIM_MOB_SPINOUT_RIGHT') if i == 8 else \
           ('ANIM_CAR_FORD_SHO_INTERCEPTOR_SPINOUT_LEFT', 'ANIM_CAR_FORD_SHO_INTERCEPTOR_SPINOUT_RIGHT')
    out = pk('hhii', make, model, pmask, omask)
    out += pk('hhhh', ANIM['ANIM_' + cpu], ANIM['ANIM_' + oncoming], ANIM['ANIM_CAR_%s_SELECT' % own],
              RES['IDI_CAR_%s_SELECT_PNG' % own])
    out += pk('11h', *angles) + pk('11h', *brakes) + pk('hh', ANIM[spin[0]], ANIM[spin[1]])
    # rect minX, minY, maxX, maxY: loading scales X by 1.3 (not cars 3, 7, 8), halves minY, maxY * 1.5
    out += pk('i', flags) + pk('4i', fx(-0.14), fx(-0.4), fx(0.14), fx(0.4))
    out += pk('10i', *levels) + pk('3i', fx(2.0), fx(1.5), fx(0.5))
    out += pk('b', len(GEARS)) + b''.join(pk('ii', fx(a), s) for a, s in GEARS)
    return out


# ---------------------------------------------------------------------------------------------
# splines.bin: 6 pieces, 22 nodes (x, y, z, corner rating), ids by SplineConstants.
# A straight runs along +z; a bend is a 90 degree arc towards -x that ends at (-r, r), heading +90:
# a right-hand bend, whose rating loadTrack negates to the positive value of a right turn.
def straight(length, step):
    return {'len': length, 'nodes': [(0.0, z * step, 0) for z in range(int(length / step))],
            'bbox': (-2, 0, 2, length), 'end': (0.0, length), 'turn': 0}


def bend(r, n, corner):
    nodes = [(-r + r * math.cos(math.pi / 2 * i / n), r * math.sin(math.pi / 2 * i / n), corner) for i in range(n)]
    return {'len': math.pi / 2 * r, 'nodes': nodes, 'bbox': (-r - 2, -2, 2, r + 2), 'end': (-r, r), 'turn': 90}


SPLINES = [straight(9, 3), bend(4, 4, -2), bend(10, 4, -1), straight(2, 1), bend(7, 5, -2), straight(8, 2)]
LOOKUP = {0: 4, 3: 5, 4: 6, 5: 7, 1: 8, 2: 9}                      # spline id -> TRACK_SECTION_LOOKUPS index
OBJ_LOOKUP = {18: 0, 24: 1, 23: 2, 17: 10}                           # object type -> lookup index


def splines_bin():
    out = pk('b', len(SPLINES))
    for s in SPLINES:
        out += pk('4i', *map(fx, s['bbox'])) + pk('b', len(s['nodes']))
        out += b''.join(pk('iiib', fx(x), 0, fx(z), c) for x, z, c in s['nodes'])
    return out


# ---------------------------------------------------------------------------------------------
# Track files: a closed loop (tracks.bin flag 1) of two long and two short straight sides joined by
# four right-hand bends. City: 9-unit pieces plus one 2-unit piece, large and medium bends.
# Mountain: 8-unit pieces and small bends. Speed cameras and checkpoints sit mid-way along the
# second, third and fourth sides; start and finish objects at the line (unused on a circuit).
COS = {0: 1, 90: 0, 180: -1, 270: 0}
SIN = {0: 0, 90: 1, 180: 0, 270: -1}


def track(city, k):
    na, nb = (5 + k % 3, 3 + k % 2) if city else (6 + k % 3, 3 + k % 2)
    piece, bends = (0, (2, 4)) if city else (5, (1, 1))
    sides = [[piece] * na + ([3] if city else []), [piece] * nb] * 2
    sections, marks, x, z, rot = [], [], 0.0, 0.0, 0
    for side_no, side in enumerate(sides):
        for n, sp in enumerate(side + [bends[side_no % 2]]):
            sections.append((x, z, rot, sp))
            ex, ez = SPLINES[sp]['end']
            if side_no and n == len(side) // 2:
                h = SPLINES[sp]['len'] / 2
                marks.append((x - h * SIN[rot], z + h * COS[rot]))
            x, z = x + ex * COS[rot] - ez * SIN[rot], z + ex * SIN[rot] + ez * COS[rot]
            rot = (rot + SPLINES[sp]['turn']) % 360
    assert abs(x) < 1e-6 and abs(z) < 1e-6 and rot == 0, 'loop does not close'
    objs = [(0.0, 1.0, 23), (0.0, 0.5, 24)] + [(mx, mz, t) for t in (17, 18) for mx, mz in marks]
    out = pk('b', len(sections))
    out += b''.join(pk('iihbhi', fx(sx), fx(sz), r, 0, LOOKUP[sp], 65536) for sx, sz, r, sp in sections)
    out += pk('h', len(objs)) + b''.join(pk('iih', fx(ox), fx(oz), OBJ_LOOKUP[t]) for ox, oz, t in objs)
    return out, sum(SPLINES[sp]['len'] for _, _, _, sp in sections)


def track_files():
    """track index -> (file name, resource id, city, file bytes, length)"""
    out = {}
    for key, idx in TRACK.items():
        m = re.match(r'TRACK_(CITY|MOUNTAIN)_(\d+)$', key)
        if m:
            city = m.group(1) == 'CITY'
            data, length = track(city, idx if city else idx - 19)
            out[idx] = ('%s_%s.bin' % (m.group(1).lower(), m.group(2)), RES['IDI_%s_%s_BIN' % m.groups()], city, data, length)
    return out


def tracks_bin(tf):
    rows = (tf[i] for i in range(len(tf)))
    return pk('b', len(tf)) + b''.join(pk('bhbi', int(c), res, 1, fx(length)) for _, res, c, _, length in rows)


# ---------------------------------------------------------------------------------------------
# objects.bin: 35 object types (ObjectConstants); flag 16 keeps start/finish markers from spawning.
OBJ_FLAGS = [0, 1, 4, 1, 3, 66, 3, 4, 4, 4, 4, 4, 8, 8, 8, 8, 16, 0, 0, 8, 32, 16, 16, 16, 16, 16, 8, 8, 16, 16,
             8, 8, 1, 16, 16]


def objects_bin():
    return pk('b', len(OBJ_FLAGS)) + b''.join(pk('hbhi', 0, f, 0, 65536) for f in OBJ_FLAGS)


# trackimage.bin: widths and offsets (= width / 2) per road row, twice (lists 0-3).
def trackimage_bin():
    w = [40 + 400 * y // 221 for y in range(222)]
    return pk('b', 4) + (pk('222h', *w) + pk('222h', *[v // 2 for v in w])) * 2


# ---------------------------------------------------------------------------------------------
# events.bin: 7 story events (location = id) then their sub-events, in parent order.
STORY_TYPES = [0, 4, 3, 1, 2, 7, 6]
SUB_TYPES = [[1, 2, 4], [0, 1, 2, 0], [0, 1, 2, 4], [0, 2, 4, 0], [0, 1, 4], [0, 1, 2, 4], [0, 1, 2, 4]]
STORY_SELECT = [0, 0, 0, 1, 0, 0, 2]
UNLOCKED_BY = {0: 2, 2: 4, 4: 5, 5: 3, 6: 6}                         # story event -> car it unlocks
MAP = [(80, 260), (140, 310), (200, 340), (260, 270), (320, 220), (370, 180), (410, 150)]
CITY_LOCATIONS = (0, 2, 5, 6)


def events_bin(tf):
    events = [dict(type=t, loc=e, parent=-1) for e, t in enumerate(STORY_TYPES)]
    for e, subs in enumerate(SUB_TYPES):
        events += [dict(type=t, loc=e, parent=e, slot=i, count=len(subs)) for i, t in enumerate(subs)]
    free = {True: [i for i in sorted(tf) if tf[i][2]], False: [i for i in sorted(tf) if not tf[i][2]]}
    first = [7 + sum(map(len, SUB_TYPES[:e])) for e in range(7)]
    out = pk('b', len(events))
    for i, ev in enumerate(events):
        t, loc, parent = ev['type'], ev['loc'], ev['parent']
        story = parent < 0
        track_id = free[loc in CITY_LOCATIONS].pop(0)
        diff = 0.15 + 0.1 * loc
        traffic = (0, 1, 0) if t == 4 else (1, 0, 65536)          # max, flags, scale
        cops = {3: 2, 6: 3, 7: 3}.get(t, 0)
        out += pk('bhbbbb', t, track_id, loc, 0, 0, 1)
        out += pk('4i', fx(diff), fx(diff + 0.2), 0, traffic[2])
        out += pk('5b', traffic[0], traffic[1], int(t in (6, 7)), cops, int(t == 3))
        out += pk('4i', 100, 0, 0, 0) + pk('i', len(SUB_TYPES[loc]) if story else 0)
        # map: story events on a route west to east, sub-events on the ring the map draws around them
        mx, my = MAP[loc]
        if story:
            nx, ny = MAP[min(loc + 1, 6)]
            path = (mx + (nx - mx) // 3, my + (ny - my) // 3, mx + 2 * (nx - mx) // 3, my + 2 * (ny - my) // 3)
        else:
            a = math.radians(45 + ev['slot'] * (360 // ev['count']))
            mx, my = int(60 * math.cos(a)) + mx - 4, int(60 * math.sin(a)) + my - 4
            path = (mx, my, mx, my)
        out += pk('6i', mx, my, *path)
        # ring links cycle parent -> first sub -> ... -> last sub -> parent; story links go along
        # the route and stop at its ends. Stored as target + 1.
        ring = [loc] + list(range(first[loc], first[loc] + len(SUB_TYPES[loc])))
        pos = ring.index(i)
        nxt, prv = ring[(pos + 1) % len(ring)], ring[pos - 1]
        left, right = max(loc - 1, 0), min(loc + 1, 6)
        out += pk('8i', prv + 1, nxt + 1, prv + 1, nxt + 1, left + 1, right + 1, right + 1, left + 1)
        # selection, unlocking, opponents, selectable cars, load cars, checkpoint times, unlocks
        cars = [0, 1] + [c for s, c in sorted(UNLOCKED_BY.items()) if s < loc or (s == loc and not story)]
        out += pk('B', STORY_SELECT[loc] if story else (i % 2)) + pk('hh', (loc - 1) if story else loc, -1 if story else loc)
        opponents = {0: 3, 1: 3, 4: 1}.get(t, 0)
        out += pk('b', opponents) + b''.join(
            pk('bhbb', 10 + n, (i + n) % 7, 5, 4 if (t == 4 and loc == 1) else 7 + n) for n in range(opponents))
        out += pk('b', len(cars)) + b''.join(pk('h', c) for c in cars) + pk('b', 0)
        times = [30000, 15000, 15000] if t == 2 else []
        out += pk('b', len(times)) + b''.join(pk('i', v) for v in times)
        unlocks = [] if story else [(cars[(i + n) % len(cars)], (2 * i + n) % 5) for n in range(2)]
        out += pk('b', len(unlocks)) + b''.join(pk('hB', c, u) for c, u in unlocks)
        out += pk('b', 0) + (pk('bbhb', 1, 20, 8, 0) if t == 6 else pk('b', 0))   # no choppers; NY boss
    return out


# ---------------------------------------------------------------------------------------------
# cinematics.bin: 35 scenes (CinematicsConstants). Race scenes show timed dialogues that do not
# hold the game; menu scenes 25-27 are framed by command 2 (1 ... 0) and wait for each line.
JACK, SAM, COP, VILLAIN, KINGPIN, PILOT = 1, 3, 5, 7, 9, 11
SCENES = [
    [(111, SAM)], [(116, SAM)], [(112, SAM)], [(114, SAM)], [(115, SAM)], [(113, SAM)], [(127, SAM)],
    [(117, SAM)], [(118, SAM)], [(119, SAM)], [(120, SAM)], [(121, SAM)], [(122, SAM)], [(123, SAM)],
    [(124, SAM)], [(125, SAM)], [(126, SAM)], [(128, SAM)], [(107, COP)], [(108, COP)], [(109, COP)],
    [(154, PILOT)], [(103, SAM)], [(104, SAM)], [(105, SAM)],
    [(158, SAM), (159, JACK)], [(160, VILLAIN), (161, KINGPIN), (162, VILLAIN), (163, KINGPIN)],
    [(164, JACK), (165, SAM), (166, JACK)],
    [(91, SAM)], [(92, SAM), (93, JACK)], [(94, COP)], [(96, SAM), (95, JACK)],
    [(97, SAM), (99, JACK), (100, SAM)], [(102, JACK)], [(106, SAM)],
]
MENU_SCENES = (25, 26, 27)


def scene(n, lines):
    menu = n in MENU_SCENES
    acts = [(2, pk('B', 1))] if menu else []
    for k, (text, face) in enumerate(lines):
        side = 1 if face and k % 2 else 0
        say = (3, pk('HBBBBi', text, face + side if face else 0, 1 if menu else 0, side, 3 if menu else 2, 2500))
        acts += [say, (1, b'')] if menu else ([(0, pk('i', 3000))] if k else []) + [say]
    acts += [(2, pk('B', 0))] if menu else [(1, b'')]
    counts = [sum(1 for a, _ in acts if a == t) for t in range(5)]
    return pk('5i', *counts) + b''.join(pk('b', a) + p for a, p in acts)


def cinematics_bin():
    return pk('b', len(SCENES)) + b''.join(scene(n, lines) for n, lines in enumerate(SCENES))


# ---------------------------------------------------------------------------------------------
def write_all(assets_dir):
    tf = track_files()
    files = {'cars.bin': pk('B', len(CARS)) + b''.join(car_record(i, c) for i, c in enumerate(CARS)),
             'events.bin': events_bin(tf), 'tracks.bin': tracks_bin(tf), 'splines.bin': splines_bin(),
             'objects.bin': objects_bin(), 'trackimage.bin': trackimage_bin(), 'cinematics.bin': cinematics_bin()}
    files.update({name: data for name, _, _, data, _ in tf.values()})
    os.makedirs(assets_dir, exist_ok=True)
    for name, data in files.items():
        with open(os.path.join(assets_dir, name), 'wb') as f:
            f.write(data)
    return sorted(files)


if __name__ == '__main__':
    print('\n'.join(write_all(os.path.join(ROOT, 'src/main/assets'))))
