#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR to target/aars/{main,test}/<artifactId>-<version>.aar.
#  0. unzips each AAR next to it and patches its res/ for aapt1;
#  1. copies the AARs' classes.jar (and libs/*.jar) contents into target/classes (main AARs)
#     or target/test-classes (test-only AARs), so javac and surefire see them;
#  2. runs aapt (Debian package "aapt", framework: package "android-framework-res") to
#     generate the app's R.java and target/android/resources.ap_ (resources.arsc + compiled
#     XML + manifest) for Robolectric, then writes each library package's R.java from its R.txt.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.quarevan.lrcmakerpro
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-build.sh: needs 'aapt' and '$FW': apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android

# aapt2 accepts forward references "@id/x" to ids declared later; aapt1 needs "@+id/x".
fix_forward_ids() {
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

# ---- 0. explode the AARs copied by maven-dependency-plugin --------------------
for scope in main test; do
  for a in $T/aars/$scope/*.aar; do
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
      # AAR values are written for aapt2; make them acceptable to aapt1:
      #  <id name="x"/>                      -> <item type="id" name="x"/>
      #  <attr format="..." name="android:y"/> -> <attr name="android:y"/>  (framework attr re-declared)
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<id name="([^"]*)"[[:space:]]*>[^<]*</id>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        fix_forward_ids "$d/res"
      fi
    fi
  done
done

# ---- 1. classes --------------------------------------------------------------
unpack_classes() { # aar-dir dest
  local d=$1 dest=$2
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done; fi
  return 0
}
# stamps live inside the output dirs, so deleting target/classes also forces a re-unpack
if [ ! -f $T/classes/.aar-classes.stamp ] || [ -n "$(find $T/aars/main -name '*.aar' -newer $T/classes/.aar-classes.stamp)" ]; then
  for d in $T/aars/main/*/; do unpack_classes "$d" $T/classes; done
  touch $T/classes/.aar-classes.stamp
fi
if [ ! -f $T/test-classes/.aar-classes.stamp ] || [ -n "$(find $T/aars/test -name '*.aar' -newer $T/test-classes/.aar-classes.stamp)" ]; then
  for d in $T/aars/test/*/; do
    [ -d "$T/aars/main/$(basename "$d")" ] && continue   # already in main
    unpack_classes "$d" $T/test-classes
  done
  touch $T/test-classes/.aar-classes.stamp
fi

# ---- 2. resources ------------------------------------------------------------
APK=$T/android/resources.ap_
if [ -f $APK ] && [ -f $T/generated-sources/r/${APP_PKG//.//}/R.java ] && \
   [ -z "$(find src/main/res src/main/AndroidManifest.xml $(ls -d src/main/assets 2>/dev/null) \
             "$0" $T/aars/main/*.aar -newer $APK -print -quit)" ]; then
  echo "android-build.sh: resources up to date"; exit 0
fi
# aapt1 (the only aapt Debian ships) does not know the res/navigation type (aapt2-only):
# stage the app's res, move navigation/*.xml to xml/ and rewrite @navigation/ -> @xml/;
# an R.navigation class is added to the app's generated R.java afterwards.
STAGE=$T/android/res
rm -rf $STAGE; mkdir -p $STAGE; cp -r src/main/res/. $STAGE/
NAV=()
for nd in $STAGE/navigation*; do
  [ -d "$nd" ] || continue
  xd=$STAGE/xml${nd#$STAGE/navigation}; mkdir -p "$xd"
  for f in "$nd"/*.xml; do
    n=$(basename "$f" .xml)
    [ -e "$xd/$n.xml" ] && { echo "navigation/$n.xml collides with xml/$n.xml" >&2; exit 1; }
    mv "$f" "$xd/"; NAV+=("$n")
  done
  rmdir "$nd"
done
fix_forward_ids $STAGE
if [ ${#NAV[@]} -gt 0 ]; then
  { grep -rl '@navigation/' $STAGE || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
RES=(-S $STAGE)
PKGS=()
for d in $T/aars/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)   # for the log line only
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf $T/generated-sources/r/*
aapt package -f -m \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${RES[@]}" "${ASSETS[@]}" \
  --auto-add-overlay \
  -J $T/generated-sources/r \
  --output-text-symbols $T/android \
  -F $T/android/resources.ap_
if [ ${#NAV[@]} -gt 0 ]; then
  navcls="  public static final class navigation {"
  for n in $(printf '%s\n' "${NAV[@]}" | sort -u); do
    id=$(awk -v n="$n" '$2=="xml" && $3==n {print $4}' $T/android/R.txt)
    navcls="$navcls public static final int $n=$id;"
  done
  navcls="$navcls }"
  find $T/generated-sources/r -name R.java | while read -r r; do
    # insert before the last closing brace of the R class
    sed -i '$ s/^}$//' "$r"; printf '%s\n}\n' "$navcls" >> "$r"
  done
fi
# Library R classes, AGP style: each library's own R.txt symbols, with the final values that
# aapt assigned in the app's R.txt (a plain --extra-packages would give every library package the
# full R class: ~2M lines of Java for ~50 packages, i.e. 20+ s of javac).
rm -rf $T/android/rtxt; mkdir -p $T/android/rtxt
for d in $T/aars/main/*/; do       # concatenate per package (several AARs can share one package)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && cat "$d/R.txt" >> "$T/android/rtxt/$p"
done
for f in $T/android/rtxt/*; do
  [ -f "$f" ] || continue
  p=$(basename "$f"); out=$T/generated-sources/r/${p//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3; if (!(k in val) || seen[k]++) next
      jt = ($1 == "int[]") ? "int[]" : "int"
      body[$2] = body[$2] "    public static " jt " " $3 " = " val[k] ";\n"
      if (!($2 in order)) { order[$2] = ++n; types[n] = $2 } }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' $T/android/R.txt "$f" > "$out"
done
echo "android-build.sh: R classes for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages; $T/android/resources.ap_ written"
