#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs, links the resources with Debian's aapt,
# writes the R classes and lays target/src (the built part of src/main/java, stubs/ and R).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/gen $T/rtxt

# 1. AARs: classes into target/classes (test-scope ones into target/test-classes), res kept for aapt
unpack() { # $1 aar list, $2 classes dir
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done
      if [ -d "$d/res" ]; then touch "$d/.fix"; fi
    fi
    echo "$d"
  done
}
unpack $T/aars.txt $T/classes > $T/aar-dirs.txt
unpack $T/test-aars.txt $T/test-classes > /dev/null

# 2. aapt 1 reads only part of what aapt2 accepts: rewrite the unpacked copies, then merge the manifests
python3 - "$T" <<'PY'
import os, re, sys, glob
T = sys.argv[1]
dirs = [l.strip() for l in open(f'{T}/aar-dirs.txt') if l.strip()]
for d in dirs:
    if not os.path.exists(f'{d}/.fix'):
        continue
    macros = {}
    for f in glob.glob(f'{d}/res/values*/*.xml'):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
            macros[m.group(1)] = m.group(2)
    for f in glob.glob(f'{d}/res/*/*.xml'):
        s = open(f, encoding='utf-8').read(); o = s
        if '/values' in f:
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', s)
            def styleable(m):
                attrs = list(re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', m.group(0), re.S))
                full = lambda a: 'format=' in a.group(0) or not a.group(0).endswith('/>')
                keep = {}
                for a in attrs:  # an attr named twice: keep the one that defines it
                    n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                    if n not in keep or (full(a) and not full(keep[n])):
                        keep[n] = a
                def one(a):
                    n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                    if keep[n] is not a:
                        return ''
                    return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if n.startswith('android:') else a.group(0)
                return re.sub(r'<attr\b[^>]*?(/>|>.*?</attr>)', lambda a: one(next(x for x in attrs if x.start() == a.start())), m.group(0), flags=re.S)
            s = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, s, flags=re.S)
        else:
            s = s.replace('"@id/', '"@+id/')
        for k, v in macros.items():
            s = s.replace('@macro/' + k, v)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)
    os.remove(f'{d}/.fix')
app = open('src/main/AndroidManifest.xml', encoding='utf-8').read()
if 'xmlns:tools' not in app:
    app = app.replace('<manifest ', '<manifest xmlns:tools="http://schemas.android.com/tools" ', 1)
pkg = re.search(r'package="([^"]+)"', app).group(1)
extra = ''
for d in dirs:
    f = f'{d}/AndroidManifest.xml'
    if os.path.exists(f):
        m = re.search(r'<application[^>]*?(?<!/)>(.*)</application>', open(f, encoding='utf-8').read(), re.S)
        if m:
            extra += m.group(1).replace('${applicationId}', pkg)
open(f'{T}/AndroidManifest.xml', 'w', encoding='utf-8').write(app.replace('</application>', extra + '</application>'))
PY

# 3. link the app's res (first: it wins) with every AAR's
args=()
while read -r d; do if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi; done < $T/aar-dirs.txt
rm -rf $T/gen && mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I $FW -J $T/gen --output-text-symbols $T/rtxt -F $T/resources.ap_

# 4. an R class per library package, with the ids aapt just gave
python3 - "$T" <<'PY'
import os, re, sys
T = sys.argv[1]
ids = {}
for line in open(f'{T}/rtxt/R.txt'):
    p = line.split(' ', 3)
    ids[(p[1], p[2])] = (p[0], p[3].strip())
done = set()
for d in [l.strip() for l in open(f'{T}/aar-dirs.txt') if l.strip()]:
    if not os.path.exists(f'{d}/R.txt') or not os.path.exists(f'{d}/AndroidManifest.xml'):
        continue
    pkg = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml').read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    types = {}
    for line in open(f'{d}/R.txt'):
        p = line.split(' ', 3)
        if len(p) == 4 and (p[1], p[2]) in ids:
            types.setdefault(p[1], []).append(p[2])
    if not types:
        continue
    out = [f'package {pkg};', 'public final class R {']
    for t, names in types.items():
        out.append(f'  public static final class {t} {{')
        for n in names:
            jt, v = ids[(t, n)]
            out.append(f'    public static {jt} {n} = {v};')
        out.append('  }')
    out.append('}')
    path = f'{T}/gen/' + pkg.replace('.', '/')
    os.makedirs(path, exist_ok=True)
    open(f'{path}/R.java', 'w').write('\n'.join(out))
PY

# 5. target/src: src/main/java less the files on left-out.txt, stubs/ and the R classes
rm -rf $T/src && mkdir -p $T/src
cp -rs "$PWD/src/main/java/." $T/src/
[ -d stubs ] && cp -rs "$PWD/stubs/." $T/src/
cp -rs "$PWD/$T/gen/." $T/src/
{ grep -v '^\s*\(#\|$\)' left-out.txt || true; } | sed 's/\s*#.*//' | while read -r f; do rm -f "$T/src/$f"; done
