#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): prepare.py BASEDIR BUILDDIR AARS LEFT_OUT

1. Copies src/main/java to BUILDDIR/src-main, less the files listed in LEFT_OUT (build/left-out.txt:
   first-commit files that do not compile yet; see the README), or all of them where LEFT_OUT is 'none';
   and src/test/kotlin to BUILDDIR/src-test: all of it, or for a TEST pattern (Surefire's -Dtest) the
   matching test classes, the files beside them and the shared helpers of ru/velnevan/app.
2. Makes the unpacked libraries' res readable by Debian's aapt (Android 10, API 29):
   drops folders qualified v30 and up, inlines <macro>s, writes <id> as <item type="id">,
   renames android attrs that API 29 lacks in declare-styleables to own attrs, drops
   items that set such attrs, and the like.
3. Pins the ids, layouts and menus that src/main/java/ru/velnevan/widgets/R.java numbers
   (a generated values/public.xml), then runs aapt: R.java for the app's own R packages and
   every library package, and the resource apk that Robolectric loads.
4. Writes the app's BuildConfig (the "doc" flavor, the manifest's version).
"""
import fnmatch, os, re, shutil, subprocess, sys, filecmp

base, build, aars, left_out_file, test_pattern = sys.argv[1:6]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
OWN_PACKAGES = ['ru.velnevan.app', 'ru.velnevan.base', 'ru.velnevan.views', 'ru.velnevan.widgets',
                'ru.velnevan.utils', 'ru.velnevan.analytics']


def sync(src, dst, keep):
    wanted = set()
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if not keep(rel):
                continue
            wanted.add(rel)
            out = os.path.join(dst, rel)
            if not os.path.exists(out) or not filecmp.cmp(os.path.join(src, rel), out, shallow=False):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copyfile(os.path.join(src, rel), out)
    for root, _, files in os.walk(dst):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), dst)
            if rel not in wanted:
                os.remove(os.path.join(root, name))


def sync_sources():
    left_out = {'ru/velnevan/widgets/R.java'}
    with open(left_out_file if left_out_file != 'none' else os.devnull) as f:
        for line in f:
            line = line.split('#')[0].strip()
            if line:
                left_out.add(line)
    sync(os.path.join(base, 'src/main/java'), os.path.join(build, 'src-main'), lambda rel: rel not in left_out)
    tests = os.path.join(base, 'src/test/kotlin')
    if not test_pattern.strip() or test_pattern.startswith('${'):
        keep = lambda rel: True
    else:
        patterns = [p.strip().split('#')[0] for p in test_pattern.split(',') if p.strip()]
        dirs = {os.path.dirname(os.path.relpath(os.path.join(root, f), tests))
                for root, _, files in os.walk(tests) for f in files
                if any(fnmatch.fnmatch(os.path.splitext(f)[0], p) for p in patterns)}
        keep = lambda rel: os.path.dirname(rel) in dirs | {'ru/velnevan/app'}
    sync(tests, os.path.join(build, 'src-test'), keep)


def framework_attrs():
    cache = os.path.join(build, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+)', out)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    with open(cache) as f:
        return set(f.read().split())


def rewrite_values(text, known):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        body = m.group(0)

        def attr(a):
            tag = a.group(0)
            name = re.search(r'name="android:(\w+)"', tag).group(1)
            if name in known:
                return re.sub(r'\s+format="[^"]*"', '', tag)
            return '<attr name="android_%s" format="float"%s' % (name, '/>' if tag.endswith('/>') else '>')
        return re.sub(r'<attr [^>]*name="android:\w+"[^>]*>', attr, body)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
    # items setting android attrs that API 29 does not know
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    return text, macros


def prepare_library_res(known):
    """Returns [(package, res dir)] of the libraries that have resources."""
    out = []
    for name in sorted(os.listdir(aars)):
        lib = os.path.join(aars, name)
        if name == 'files':
            continue
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.isfile(manifest):
            continue
        with open(manifest, encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(lib, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            out.append((package, None))
            continue
        dst = os.path.join(build, 'aar-res', name)
        marker = os.path.join(dst, '.done')
        if not os.path.exists(marker):
            shutil.rmtree(dst, ignore_errors=True)
            macros = {}
            files = []
            for folder in sorted(os.listdir(res)):
                v = re.search(r'-v(\d+)', folder)
                if v and int(v.group(1)) >= 30:
                    continue
                for fn in os.listdir(os.path.join(res, folder)):
                    files.append((folder, fn))
            texts = {}
            for folder, fn in files:
                p = os.path.join(res, folder, fn)
                if fn.endswith('.xml'):
                    with open(p, encoding='utf-8') as f:
                        t = f.read()
                    if folder.startswith('values'):
                        t, m = rewrite_values(t, known)
                        macros.update(m)
                    else:
                        t = t.replace('"@id/', '"@+id/')
                    texts[(folder, fn)] = t
                else:
                    texts[(folder, fn)] = None
            for (folder, fn), t in texts.items():
                os.makedirs(os.path.join(dst, 'res', folder), exist_ok=True)
                target = os.path.join(dst, 'res', folder, fn)
                if t is None:
                    shutil.copyfile(os.path.join(res, folder, fn), target)
                    continue
                for k, v in macros.items():
                    t = t.replace('@macro/' + k, v)
                with open(target, 'w', encoding='utf-8') as f:
                    f.write(t)
            open(marker, 'w').close()
        out.append((package, os.path.join(dst, 'res')))
    return out


def public_xml():
    res = os.path.join(base, 'src/main/res')
    with open(os.path.join(base, 'src/main/java/ru/velnevan/widgets/R.java')) as f:
        rjava = f.read()
    defined_ids = set()
    for root, _, files in os.walk(res):
        for fn in files:
            if fn.endswith('.xml'):
                with open(os.path.join(root, fn), encoding='utf-8') as f:
                    t = f.read()
                defined_ids.update(re.findall(r'@\+id/(\w+)', t))
                defined_ids.update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', t))
                defined_ids.update(re.findall(r'<item[^>]*name="(\w+)"[^>]*type="id"', t))
    lines = []
    for block in re.finditer(r'class (\w+) \{(.*?)\n    \}', rjava, re.S):
        kind = block.group(1)
        for name, value in re.findall(r'int (\w+) = (\d+);', block.group(2)):
            exists = {
                'id': lambda n: n in defined_ids,
                'layout': lambda n: os.path.exists(os.path.join(res, 'layout', n + '.xml')),
                'menu': lambda n: os.path.exists(os.path.join(res, 'menu', n + '.xml')),
            }[kind](name)
            if exists:
                if kind == 'id':
                    lines.append('    <item type="id" name="%s"/>' % name)
                lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value)))
    gen = os.path.join(build, 'gen-res', 'values')
    os.makedirs(gen, exist_ok=True)
    text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n'
    path = os.path.join(gen, 'public.xml')
    if not os.path.exists(path) or open(path).read() != text:
        with open(path, 'w') as f:
            f.write(text)


def run_aapt(libs):
    gen = os.path.join(build, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = OWN_PACKAGES[1:] + sorted({p for p, _ in libs})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-I', FRAMEWORK, '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(base, 'src/main/res'), '-S', os.path.join(build, 'gen-res')]
    for _, res in libs:
        if res:
            cmd += ['-S', res]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', os.path.join(build, 'app.ap_')]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr)
        sys.exit('aapt failed')


def build_config():
    with open(os.path.join(base, 'src/main/AndroidManifest.xml')) as f:
        manifest = f.read()
    code = re.search(r'android:versionCode="(\d+)"', manifest).group(1)
    name = re.search(r'android:versionName="([^"]+)"', manifest).group(1)
    path = os.path.join(build, 'generated-sources', 'r', 'ru', 'velnevan', 'app', 'BuildConfig.java')
    with open(path, 'w') as f:
        f.write('package ru.velnevan.app;\n\npublic final class BuildConfig {\n'
                '    public static final boolean DEBUG = false;\n'
                '    public static final String APPLICATION_ID = "ru.velnevan.app";\n'
                '    public static final String FLAVOR = "doc";\n'
                '    public static final int VERSION_CODE = %s;\n'
                '    public static final String VERSION_NAME = "%s";\n}\n' % (code, name))


os.makedirs(build, exist_ok=True)
sync_sources()
known = framework_attrs()
libs = prepare_library_res(known)
public_xml()
run_aapt(libs)
build_config()
