#!/usr/bin/env python3
"""Run by build/libraries/pom.xml: unpack_aars.py AARS

Unpacks each AARS/files/G.A.aar that Maven copied into AARS/G.A/ (classes.jar, res/,
AndroidManifest.xml): the app's pom names those classes.jar files as system-scoped
dependencies, and build/prepare.py hands the res/ folders to aapt."""
import os, shutil, sys, zipfile

aars = sys.argv[1]


def unpack_aars():
    files = os.path.join(aars, 'files')
    for fn in os.listdir(files):
        dst = os.path.join(aars, fn[:-len('.aar')])
        src = os.path.join(files, fn)
        marker = os.path.join(dst, '.unpacked')
        if os.path.exists(marker) and os.path.getmtime(marker) >= os.path.getmtime(src):
            continue
        shutil.rmtree(dst, ignore_errors=True)
        with zipfile.ZipFile(src) as z:
            z.extractall(dst)
        if not os.path.exists(os.path.join(dst, 'classes.jar')):
            zipfile.ZipFile(os.path.join(dst, 'classes.jar'), 'w').close()
        open(marker, 'w').close()


unpack_aars()
