#!/usr/bin/env python3
"""Unpacks the aars onto the classpath and packs the app's and the libraries' resources with aapt.

Run by the build in generate-sources: resources.py <basedir> <extra R packages, ':'-joined>.
The app's committed R.java stays its R class: its ids are pinned with a public.xml and an ids.xml
written here, and the R.java that aapt writes for evsavan.com.br is dropped.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
extra = [p for p in (sys.argv[2] if len(sys.argv) > 2 else "").split(":") if p]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
r_src = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"

# aapt 1 reads what aapt2 writes once these three spellings are changed
FIXES = [(re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
         (re.compile(r'"@id/'), '"@+id/'),
         (re.compile(r'<attr format="[^"]*" name="(android:[^"]+)"'), r'<attr name="\1"'),
         (re.compile(r'<attr name="(android:[^"]+)" format="[^"]*"'), r'<attr name="\1"')]

lib_res, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
    fresh = not os.path.isdir(out)
    if fresh:
        zipfile.ZipFile(aar).extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.isfile(jar):
            zipfile.ZipFile(jar).extractall(classes)
    res = os.path.join(out, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    if fresh:
        for xml in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
            text = open(xml, encoding="utf-8").read()
            for pattern, repl in FIXES:
                text = pattern.sub(repl, text)
            open(xml, "w", encoding="utf-8").write(text)
    lib_res.append(res)
    packages.append(re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1))

# the app's res/ with the ids of the committed R.java pinned
app_res = os.path.join(target, "res", "app")
shutil.rmtree(app_res, ignore_errors=True)
src_res = os.path.join(base, "src", "main", "res")
if os.path.isdir(src_res):
    shutil.copytree(src_res, app_res)
os.makedirs(os.path.join(app_res, "values"), exist_ok=True)

defined = {}  # (type, name as R spells it) -> name in res/
for d in os.listdir(app_res):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(app_res, d)):
        if kind != "values":
            defined[(kind, f.split(".")[0])] = f.split(".")[0]
            continue
        for tag, typ, name in re.findall(r'<(\w+)(?:\s+type="(\w+)")?\s+name="([^"]+)"', open(os.path.join(app_res, d, f), encoding="utf-8").read()):
            kind_of = typ or {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            defined[(kind_of, name.replace(".", "_"))] = name

r_java = open(os.path.join(base, "src", "main", "java", "evsavan", "com", "br", "R.java"), encoding="utf-8").read()
public, ids = [], []
for kind, body in re.findall(r"static final class (\w+) \{(.*?)\n    \}", r_java, re.S):
    for name, value in re.findall(r"public static int (\w+) = (\d+);", body):
        if kind == "id":
            ids.append(f'  <item type="id" name="{name}"/>')
        elif (kind, name) in defined:
            name = defined[(kind, name)]
        else:
            continue
        public.append(f'  <public type="{kind}" name="{name}" id="0x{int(value):08x}"/>')
with open(os.path.join(app_res, "values", "zz_ids.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(ids) + "\n</resources>\n")
with open(os.path.join(app_res, "values", "zz_public.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")

shutil.rmtree(r_src, ignore_errors=True)
os.makedirs(r_src)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-S", app_res]
for res in lib_res:
    cmd += ["-S", res]
cmd += ["-I", framework, "-J", r_src, "-F", os.path.join(target, "resources.ap_")]
if packages + extra:
    cmd += ["--extra-packages", ":".join(packages + extra)]
subprocess.run(cmd, check=True)
os.remove(os.path.join(r_src, "evsavan", "com", "br", "R.java"))

# where Robolectric finds the packed resources
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_resource_apk={target}/resources.ap_\n"
            f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
            "android_custom_package=evsavan.com.br\n")
