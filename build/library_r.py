"""Writes each library's R class with the symbols of its R.txt and the ids that aapt gave the app."""
import os
import re
import sys

app_r, out, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
values = {}
for line in open(app_r):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)
done = set()
for lib in libs:
    txt = os.path.join(lib, 'R.txt')
    manifest = open(os.path.join(lib, 'AndroidManifest.xml')).read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    if package in done or not os.path.exists(txt) or os.path.getsize(txt) == 0:
        continue
    done.add(package)
    types = {}
    for line in open(txt):
        kind, typ, name, _ = line.rstrip('\n').split(' ', 3)
        if (typ, name) in values:
            types.setdefault(typ, []).append((kind, name, values[(typ, name)][1]))
    folder = os.path.join(out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for typ, fields in sorted(types.items()):
            f.write(f'  public static final class {typ} {{\n')
            for kind, name, value in fields:
                f.write(f'    public static {kind} {name} = {value};\n')
            f.write('  }\n')
        f.write('}\n')
