"""Rewrites an AAR's res/ XML into the forms that Debian's aapt (aapt1) reads: <id name="x"/>
becomes <item type="id" name="x"/>; <macro> elements (aapt2 only) are dropped and each
@macro/name is replaced by the macro's value; an attr listed twice in one declare-styleable is
kept once, and framework attrs (android:x) listed there lose their format; @id/x that a layout
names before defining it becomes @+id/x; a dimen given as a percentage is written as a fraction item. Folders for API levels above the framework-res.apk
that aapt links against (29) are dropped, and so are the framework attrs that it lacks (argv[2]
lists those it has)."""
import glob
import html
import re
import shutil
import sys

res = sys.argv[1]
with open(sys.argv[2]) as f:
    framework_attrs = set(f.read().split())


def unknown(name):
    return name.startswith("android:") and name[8:] not in framework_attrs


for folder in glob.glob(res + "/*-v*"):
    level = re.search(r"-v(\d+)(-|$)", folder)
    if level and int(level.group(1)) > 29:
        shutil.rmtree(folder)
files = {}
for path in glob.glob(res + "/*/*.xml"):
    with open(path, encoding="utf-8") as f:
        files[path] = f.read()

macros = {}
macro = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
for path, text in files.items():
    for name, value in macro.findall(text):
        macros[name] = html.unescape(value.strip())


def expand(text):
    for _ in range(10):
        text, n = re.subn(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if not n:
            break
    return text


def dedupe(match):
    seen = set()

    def keep(attr):
        name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
        if name in seen or unknown(name):
            return ""
        seen.add(name)
        if name.startswith("android:"):
            return re.sub(r'\s+format="[^"]*"', "", attr.group(0))
        return attr.group(0)

    return re.sub(r"<attr\b[^>]*?/>|<attr\b.*?</attr>", keep, match.group(0), flags=re.S)


for path, text in files.items():
    new = expand(text)
    if "/values" in path:
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r"<macro\b[^>]*?/>|<macro\b.*?</macro>", "", new, flags=re.S)
        new = re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe, new, flags=re.S)
        new = re.sub(r'\s*<item name="(android:[^"]+)"[^>]*>[^<]*</item>',
                     lambda m: "" if unknown(m.group(1)) else m.group(0), new)
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    else:
        new = new.replace('"@id/', '"@+id/')
        new = re.sub(r'\s(android:[A-Za-z]+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), new)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)
