#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources), run by exec-maven-plugin.

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar and
   libs/*.jar into target/classes (test-only AARs into target/test-classes), its res/ into target/aar/.
2. Patches the libraries' res/ so that Debian's aapt 1 (framework-res of API 29) can link them.
3. Stages src/main/java and stubs/java into target/staged/java, less the files of build/excluded.txt.
4. Links the app's res/ with the libraries' by aapt: target/resources.ap_ and R for com.velbevel.goiptv
   (constant fields, non-final nested classes) and for every library package (empty subclasses).
5. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
APP = 'com.velbevel.goiptv'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars():
    out = os.path.join(T, 'aar')
    shutil.rmtree(out, ignore_errors=True)
    main = {os.path.basename(a) for a in glob.glob(os.path.join(T, 'aars/main/*.aar'))}
    every = sorted(glob.glob(os.path.join(T, 'aars/test/*.aar')))
    dirs = []
    for aar in every:
        name = os.path.basename(aar)
        d = os.path.join(out, name[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        classes = os.path.join(T, 'classes' if name in main else 'test-classes')
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs/*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        if name in main:
            dirs.append(d)
    return dirs


def macros(res):
    found = {}
    for f in glob.glob(os.path.join(res, 'values*/*.xml')):
        text = open(f, encoding='utf-8').read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            found[name] = value.strip()
        if '<macro ' in text:
            open(f, 'w', encoding='utf-8').write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text))
    return found


def patch_res(res):
    for d in glob.glob(os.path.join(res, '*-v3[0-9]*')):
        shutil.rmtree(d)
    mac = macros(res)
    for f in glob.glob(os.path.join(res, '*/*.xml')):
        text = open(f, encoding='utf-8').read()
        new = text
        for name, value in mac.items():
            new = new.replace('@macro/' + name, value)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
            new = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = new.replace('="@id/', '="@+id/')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def stage_sources():
    staged = os.path.join(T, 'staged/java')
    shutil.rmtree(staged, ignore_errors=True)
    excluded = set()
    for line in open(os.path.join(ROOT, 'build/excluded.txt'), encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            excluded.add(line)
    for src in ('src/main/java', 'stubs/java'):
        base = os.path.join(ROOT, src)
        for dirpath, _, files in os.walk(base):
            for f in files:
                rel = os.path.relpath(os.path.join(dirpath, f), base)
                if src == 'src/main/java' and rel in excluded:
                    continue
                dst = os.path.join(staged, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(os.path.join(dirpath, f), dst)
    return staged


def package_of(aar_dir):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1)


def link(aar_dirs, staged):
    gen = os.path.join(T, 'gen-r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [d + '/res' for d in aar_dirs if os.path.isdir(d + '/res')]
    for r in res_dirs:
        patch_res(r)
    packages = sorted({package_of(d) for d in aar_dirs} - {APP})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-I', FRAMEWORK, '-S', os.path.join(ROOT, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    cmd += ['-J', gen, '-F', os.path.join(T, 'resources.ap_'), '--custom-package', APP,
            '--extra-packages', ':'.join(packages)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit('aapt failed:\n' + r.stderr[-20000:])
    app_r = open(os.path.join(gen, APP.replace('.', '/'), 'R.java'), encoding='utf-8').read()
    app_r = app_r.replace('public static final class ', 'public static class ')
    lstar = re.search(r'int ColorStateListItem_lStar\s*=\s*(\d+);', app_r)
    if lstar and 'ColorStateListItem_android_lStar' not in app_r:
        alias = f'        public static final int ColorStateListItem_android_lStar = {lstar.group(1)};\n'
        app_r = re.sub(r'(public static class styleable \{\n)', lambda m: m.group(1) + alias, app_r)
    write(staged, APP, app_r)
    nested = re.findall(r'public static class (\w+) \{', app_r)
    for p in packages:
        body = ''.join(f'    public static class {n} extends {APP}.R.{n} {{}}\n' for n in nested)
        write(staged, p, f'package {p};\n\npublic final class R {{\n{body}}}\n')


def write(staged, package, text):
    d = os.path.join(staged, package.replace('.', '/'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write(text)


def test_config():
    d = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f"android_merged_manifest={os.path.join(ROOT, 'src/main/AndroidManifest.xml')}\n")
        f.write(f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n")


if __name__ == '__main__':
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    aars = unpack_aars()
    staged = stage_sources()
    link(aars, staged)
    test_config()
