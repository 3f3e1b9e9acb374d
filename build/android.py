#!/usr/bin/env python3
"""Android build step the pom runs (generate-sources): ARGS basedir target framework-res.apk.

Maven resolves AARs but puts none on a class path: each AAR in target/aar gives its classes.jar to
target/classes (on every class path after it) and its res/ to aapt, whose --extra-packages makes the
R class that the AAR's own code reads. Debian's aapt then writes R.java and the resources apk."""
import os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
classes, unpacked = os.path.join(target, 'classes'), os.path.join(target, 'aar-res')
r_dir = os.path.join(target, 'generated-sources', 'r')
res_dirs, packages = [os.path.join(base, 'src/main/res')], []
shutil.rmtree(unpacked, ignore_errors=True)
aars = os.path.join(target, 'aar')
for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        entries = aar.namelist()
        if 'classes.jar' in entries:
            with zipfile.ZipFile(aar.open('classes.jar')) as jar:
                jar.extractall(classes, [e for e in jar.namelist() if not e.startswith('META-INF/')])
        res = [e for e in entries if e.startswith('res/') and not e.endswith('/')]
        if res:
            home = os.path.join(unpacked, name[:-4])
            aar.extractall(home, res)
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
