#!/usr/bin/env python3
"""Android build step the pom runs (generate-sources): ARGS basedir target framework-res.apk [names].

Maven resolves AARs but puts none on a class path: each AAR in target/aar gives its classes.jar to
target/classes (on every class path after it) and its res/ to aapt, whose --extra-packages makes the
R class that the AAR's own code reads. Debian's aapt then writes R.java and the resources apk. The
AARs named in the optional comma list give only their classes (the pom leaves out their dependencies,
so their resources could not link)."""
import os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
classes_only = set(sys.argv[4].split(',')) if len(sys.argv) > 4 else set()
classes, unpacked = os.path.join(target, 'classes'), os.path.join(target, 'aar-res')
r_dir = os.path.join(target, 'generated-sources', 'r')
res_dirs, packages = [os.path.join(base, 'src/main/res')], []
shutil.rmtree(unpacked, ignore_errors=True)
# attributes of the framework aapt links against (API 29): a newer one in an AAR's styleable is dropped
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r'android:attr/(\w+)', dump))
aars = os.path.join(target, 'aar')
for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        entries = aar.namelist()
        if 'classes.jar' in entries:
            with zipfile.ZipFile(aar.open('classes.jar')) as jar:
                jar.extractall(classes, [e for e in jar.namelist() if not e.startswith('META-INF/')])
        res = [e for e in entries if e.startswith('res/') and not e.endswith('/')]
        if res and name.rsplit('-', 1)[0] not in classes_only:
            home = os.path.join(unpacked, name[:-4])
            aar.extractall(home, res)
            # Debian's aapt predates the <id name="x"/> shorthand (written as an id item) and API 29's
            # framework lacks newer attributes
            for e in res:
                if e.startswith('res/values') and e.endswith('.xml'):
                    path = os.path.join(home, e)
                    text = open(path, encoding='utf-8').read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    fixed = re.sub(r'\s*<attr name="android:(\w+)"\s*/>',
                                   lambda m: m.group(0) if m.group(1) in framework_attrs else '', fixed)
                    if fixed != text:
                        open(path, 'w', encoding='utf-8').write(fixed)
            res_dirs.append(os.path.join(home, 'res'))
            manifest = aar.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

os.makedirs(r_dir, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', r_dir,
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', framework,
       '-F', os.path.join(target, 'resources.ap_')]
for d in res_dirs:
    cmd += ['-S', d]
if packages:
    cmd += ['--extra-packages', ':'.join(packages)]
sys.exit(subprocess.run(cmd).returncode)
