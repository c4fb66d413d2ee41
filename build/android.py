#!/usr/bin/env python3
"""The Android part of the Maven build, run by maven-antrun-plugin at generate-sources.

1. Unpacks each AAR's classes.jar and libs/*.jar (copied by maven-dependency-plugin to target/aars) into
   target/classes, or target/test-classes for test-only AARs, merging META-INF/services.
2. Compiles the AARs' resources and src/main/res with Debian's aapt2 and links them against the framework
   given on the command line into target/android/resources.ap_; the app's R.java comes from the link.
3. Writes an R class for each AAR package, and for each package of the project whose code reads an R it
   has no hand-written R.java for, with the final ids of the link.
4. Writes com/android/tools/test_config.properties, which Robolectric reads to find the manifest and the APK.

Usage: python3 build/android.py PROJECT_DIR FRAMEWORK_APK
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
work = os.path.join(target, 'android')
gen = os.path.join(target, 'generated-sources', 'r')
src = os.path.join(target, 'build-src')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
os.makedirs(work, exist_ok=True)


def aars():
    """(group, artifact, version, scope) of every AAR in pom.xml's pinned list, dependencies first."""
    pom = open(os.path.join(base, 'pom.xml'), encoding='utf-8').read()
    block = pom[pom.index('BEGIN lockdeps'):pom.index('END lockdeps')]
    for dep in re.findall(r'<dependency>(.*?)</dependency>', block):
        if '<type>aar</type>' not in dep:
            continue
        get = lambda tag: (re.search(f'<{tag}>(.*?)</{tag}>', dep) or [None, None])[1]
        yield get('groupId'), get('artifactId'), get('version'), get('scope') or 'compile'


def unpack_classes(aar, dest, services):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            jar = os.path.join(work, 'jar.tmp')
            with open(jar, 'wb') as f:
                f.write(z.read(name))
            with zipfile.ZipFile(jar) as j:
                for entry in j.namelist():
                    if entry.endswith('/') or entry.endswith('module-info.class'):
                        continue
                    if re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$', entry) or entry == 'META-INF/MANIFEST.MF':
                        continue
                    if entry.startswith('META-INF/services/'):
                        services.setdefault((dest, entry), []).append(j.read(entry).decode())
                        continue
                    out = os.path.join(dest, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(j.read(entry))
            os.remove(jar)


def inline_macros(res):
    """aapt2 2.19 knows no <macro>: put each macro's value where @macro/NAME is used."""
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(root, f)
            text = open(p, encoding='utf-8').read()
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], new)
            if new != text:
                open(p, 'w', encoding='utf-8').write(new)


def strip_newer_attrs(res):
    """The framework here is Android 10: drop the uses of android:lStar (API 31) from a library's resources."""
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith('.xml'):
                p = os.path.join(root, f)
                text = open(p, encoding='utf-8').read()
                new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
                new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
                if new != text:
                    open(p, 'w', encoding='utf-8').write(new)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit(' '.join(cmd) + '\n' + r.stdout + r.stderr)


# ---- 1 and 2: classes and compiled resources of each AAR (kept between builds while the AAR is the same)
libraries = []  # (package, R.txt path)
zips = []
services = {}
unpacked_stamp = os.path.join(target, 'classes', '.aars-unpacked')  # the AARs already unpacked, one a line
unpacked = set(open(unpacked_stamp).read().split()) if os.path.exists(unpacked_stamp) else set()
for g, a, v, scope in aars():
    aar = os.path.join(target, 'aars', *g.split('.'), a, v, f'{a}-{v}.aar')
    key = f'{g}_{a}_{v}'
    if key not in unpacked:
        unpacked.add(key)
        unpack_classes(aar, os.path.join(target, 'test-classes' if scope == 'test' else 'classes'), services)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        package = ET.fromstring(z.read('AndroidManifest.xml')).get('package')
        if 'R.txt' in names:
            rtxt = os.path.join(work, 'rtxt', key + '.txt')
            os.makedirs(os.path.dirname(rtxt), exist_ok=True)
            with open(rtxt, 'wb') as f:
                f.write(z.read('R.txt'))
            libraries.append((package, rtxt))
        if scope == 'test' or not any(n.startswith('res/') and not n.endswith('/') for n in names):
            continue
        out = os.path.join(work, 'res', key + '.zip')
        if not os.path.exists(out):
            tmp = os.path.join(work, 'res-tmp')
            shutil.rmtree(tmp, ignore_errors=True)
            for n in names:  # resources for API 30 and up need a newer framework than Debian's Android 10
                if n.startswith('res/') and not n.endswith('/') and not re.search(r'-v(3\d|[4-9]\d)\b', n):
                    z.extract(n, tmp)
            inline_macros(os.path.join(tmp, 'res'))
            strip_newer_attrs(os.path.join(tmp, 'res'))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            run('aapt2', 'compile', '--dir', os.path.join(tmp, 'res'), '-o', out)
            shutil.rmtree(tmp)
        zips.append(out)
for (dest, entry), parts in services.items():
    out = os.path.join(dest, entry)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    lines = open(out).read().split('\n') if os.path.exists(out) else []
    lines += [l for p in parts for l in p.strip().split('\n')]
    with open(out, 'w') as f:
        f.write('\n'.join(dict.fromkeys(l for l in lines if l.strip())) + '\n')
open(unpacked_stamp, 'w').write('\n'.join(sorted(unpacked)) + '\n')
# A stand-in in stubs/ replaces a library class of the same name: drop the library's copy so the stand-in's is used.
for root, _, files in os.walk(os.path.join(base, 'stubs')):
    for f in files:
        if f.endswith(('.java', '.kt')):
            pkg = (re.search(r'^package\s+([\w.]+)', open(os.path.join(root, f)).read(), re.M) or [None, ''])[1]
            folder = os.path.join(target, 'classes', *pkg.split('.'))
            name = f.rsplit('.', 1)[0]
            for c in os.listdir(folder) if os.path.isdir(folder) else []:
                if c == name + '.class' or c.startswith(name + '$'):
                    os.remove(os.path.join(folder, c))

# ---- 2: the app's resources, then the link
app_res = os.path.join(base, 'src', 'main', 'res')
app_zip = os.path.join(work, 'app.zip')
if os.path.isdir(app_res):
    run('aapt2', 'compile', '--dir', app_res, '-o', app_zip)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(work, 'resources.ap_')
rtxt = os.path.join(work, 'R.txt')
link = ['aapt2', 'link', '-o', apk, '-I', framework, '--manifest', manifest, '--java', gen,
        '--auto-add-overlay', '--no-version-vectors', '--output-text-symbols', rtxt]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    link += ['-A', assets]
for z in zips:
    link += ['-R', z]
if os.path.isdir(app_res):
    link += ['-R', app_zip]
run(*link)

# ---- 3: R classes for the libraries' packages and for the project's own packages that read one
final = {}
for line in open(rtxt):
    parts = line.split(' ', 3)
    final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
app_package = ET.parse(manifest).getroot().get('package')


def restored_styleables(rtxt_path):
    """The final ids of a library's styleables, with the framework attributes strip_newer_attrs took out of the
    resources (android:lStar) put back into their arrays, so the library's code still finds its index."""
    lib = {}
    for line in open(rtxt_path):
        if line.strip():
            parts = line.split(' ', 3)
            lib[(parts[1], parts[2])] = parts[3].strip()
    arrays = {n for (k, n), v in lib.items() if k == 'styleable' and v.startswith('{')}
    ids = lambda value: [int(x, 16) for x in value.strip('{} ').replace(',', ' ').split()]
    out = {}
    for (kind, name), value in lib.items():
        if kind != 'styleable' or (kind, name) in final or not name.endswith('_android_lStar'):
            continue
        owner = name[:-len('_android_lStar')]
        if owner not in arrays or ('styleable', owner) not in final:
            continue
        children = [n for (k, n) in lib if k == 'styleable' and n != owner and n.startswith(owner + '_')
                    and max((a for a in arrays if n.startswith(a + '_')), key=len) == owner]
        final_ids = ids(final[('styleable', owner)][1])
        lib_ids = ids(lib[('styleable', owner)])
        child_id = {c: final_ids[int(final[('styleable', c)][1])] if ('styleable', c) in final
                    else lib_ids[int(lib[('styleable', c)])] for c in children}
        new_ids = sorted(set(final_ids) | set(child_id.values()))
        out[('styleable', owner)] = ('int[]', '{ ' + ', '.join(f'0x{i:08x}' for i in new_ids) + ' }')
        for c, i in child_id.items():
            out[('styleable', c)] = ('int', str(new_ids.index(i)))
    return out


def write_r(package, symbols, restored=None):
    classes = {}
    for kind, name in symbols:
        if restored and (kind, name) in restored:
            classes.setdefault(kind, []).append((name, restored[(kind, name)]))
        elif (kind, name) in final:
            classes.setdefault(kind, []).append((name, final[(kind, name)]))
    lines = [f'package {package};', '', 'public final class R {']
    for kind in sorted(classes):
        lines.append(f'  public static final class {kind} {{')
        for name, (jtype, value) in sorted(classes[kind]):
            lines.append(f'    public static {jtype} {name} = {value};' if jtype == 'int[]'
                         else f'    public static final {jtype} {name} = {value};')
        lines.append('  }')
    lines.append('}')
    path = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')


done = {app_package}
for package, path in libraries:
    if package in done:
        continue
    done.add(package)
    write_r(package, [tuple(l.split(' ', 3)[1:3]) for l in open(path) if l.strip()], restored_styleables(path))

r_use = re.compile(r'(^|[^\w.])R\.(string|drawable|color|id|layout|raw|font|style|dimen|attr|styleable|array|xml|'
                   r'mipmap|anim|bool|integer|plurals|menu|navigation)\b', re.M)
own, handwritten = set(), set()
for root, _, files in os.walk(src):
    for f in files:
        if not f.endswith(('.kt', '.java')):
            continue
        text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
        pkg = (re.search(r'^package\s+([\w.]+)', text, re.M) or [None, ''])[1]
        if f in ('R.java', 'R.kt'):
            handwritten.add(pkg)
        own.update(re.findall(r'^import\s+([\w.]+)\.R(?:\s+as\s+\w+)?\s*;?\s*$', text, re.M))
        if r_use.search(text) and not re.search(r'^import\s+[\w.]+\.R\s*;?\s*$', text, re.M):
            own.add(pkg)
library_symbols = {tuple(l.split(' ', 3)[1:3]) for p, path in libraries for l in open(path) if l.strip()}
app_symbols = [key for key in final if key not in library_symbols]
for package in sorted(own - handwritten - done):
    write_r(package, app_symbols)

# The app's BuildConfig, as the Android build writes it: the version from the manifest, the release build type.
root = ET.parse(manifest).getroot()
ns = '{http://schemas.android.com/apk/res/android}'
with open(os.path.join(gen, *app_package.split('.'), 'BuildConfig.java'), 'w') as f:
    f.write(f'package {app_package};\n\npublic final class BuildConfig {{\n'
            f'  public static final boolean DEBUG = false;\n'
            f'  public static final String APPLICATION_ID = "{app_package}";\n'
            f'  public static final String BUILD_TYPE = "release";\n'
            f'  public static final int VERSION_CODE = {root.get(ns + "versionCode")};\n'
            f'  public static final String VERSION_NAME = "{root.get(ns + "versionName")}";\n}}\n')

# ---- 4: what Robolectric reads
config = os.path.join(target, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package={app_package}\n')
