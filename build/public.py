#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res holds, pinned to the id
that the given com.galrafen.u.user.R gives it. Run it after adding resources."""
import os
import re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R = os.path.join(ROOT, 'src/main/java/com/galrafen/u/user/R.java')
TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'string-array': 'array',
        'array': 'array', 'integer-array': 'array', 'style': 'style', 'attr': 'attr',
        'bool': 'bool', 'integer': 'integer', 'drawable': 'drawable', 'plurals': 'plurals'}

given, cls = {}, None
for line in open(R):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.match(r'\s*public static final int (\w+) *= *(0x[0-9a-fA-F]+);', line)
    if m and cls != 'styleable':
        given[(cls, m.group(1))] = m.group(2)

found = set()
for d in sorted(os.listdir(RES)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        path = os.path.join(RES, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f == 'public.xml':
                continue
            for tag, name in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', text):
                if tag in TAGS:
                    found.add((TAGS[tag], name.replace('.', '_')))
                elif tag == 'item':
                    t = re.search(r'<item\s+name="%s"\s+type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"'
                                  % (re.escape(name), re.escape(name)), text)
                    if t:
                        found.add((t.group(1) or t.group(2), name))
        else:
            found.add((kind, f.split('.')[0]))
        found.update(('id', i) for i in re.findall(r'@\+id/(\w+)', text))

pinned = sorted((k, given[k]) for k in found if k in given)
with open(os.path.join(RES, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/public.py: the ids '
              'of the given com.galrafen.u.user.R -->\n<resources>\n')
    for (t, n), v in pinned:
        if t == 'id':
            out.write('    <item type="id" name="%s" />\n' % n)
    for (t, n), v in pinned:
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (t, n, v))
    out.write('</resources>\n')
missing = sorted(k for k in found if k not in given and k[0] != 'id')
if missing:
    print('not in the given R (left unpinned):', missing)
