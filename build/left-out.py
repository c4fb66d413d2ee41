#!/usr/bin/env python3
"""Edits pom.xml's "left out" list. Paths are relative to src/main/java; a folder stands for the files under it.

    python3 build/left-out.py in PATH...    the files come into the build (leave the list)
    python3 build/left-out.py out PATH...   the files go back on the list
"""
import os
import re
import subprocess
import sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
mode, paths = sys.argv[1], [p.rstrip('/') for p in sys.argv[2:]]
pom_path = os.path.join(root, 'pom.xml')
pom = open(pom_path).read()
start = pom.index('<!-- BEGIN left out -->') + len('<!-- BEGIN left out -->')
end = pom.index('                    <!-- END left out -->')
current = re.findall(r'<exclude name="([^"]+)"/>', pom[start:end])


def named(f):
    return any(f == p or f.startswith(p + '/') for p in paths)


if mode == 'in':
    new = [f for f in current if not named(f)]
else:
    tracked = subprocess.check_output(['git', '-C', root, 'ls-files', 'src/main/java'], text=True).split()
    new = set(current) | {f[len('src/main/java/'):] for f in tracked if named(f[len('src/main/java/'):])}
print(f'{len(current)} -> {len(new)} files left out', file=sys.stderr)
lines = ''.join(f'                    <exclude name="{f}"/>\n' for f in sorted(new))
open(pom_path, 'w').write(pom[:start] + '\n' + lines + pom[end:])
