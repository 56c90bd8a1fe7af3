#!/usr/bin/env bash
# Compiles the app's and the libraries' resources with Debian's aapt into target/resources.ap_,
# writes the libraries' R classes, puts the AARs' classes on the class path and tells Robolectric
# where the manifest and the resources are. R.java stays the app's R: its ids are pinned with a
# generated public.xml, and the build fails when R.java and the compiled table disagree.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
app=com.selrivia.hisn_almuslim
r_java=src/main/java/com/selrivia/hisn_almuslim/R.java
t=target
rm -rf $t/aar $t/res-ids $t/res-app $t/generated-sources/r $t/symbols
mkdir -p $t/aar $t/res-ids/values $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/symbols

# Unpack every AAR; test-only ones (in aars-test alone) go to the test class path.
res_dirs=() lib_res=() packages=()
for aar in $t/aars-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  dest=$t/test-classes
  [ -f "$t/aars/$name.aar" ] && dest=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # Exit 11: a jar with no classes.
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ "$dest" = "$t/classes" ] || continue
  # Only libraries whose classes read their own R need one (the support library's too: its
  # R is generated from the AndroidX resources of the same names).
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -f "$dir/classes.jar" ] && { unzip -p "$dir/classes.jar" || true; } | grep -aq "${pkg//./\/}/R\\$"; then
    packages+=("$pkg")
  fi
  # The support library's resources repeat AndroidX's names; only its classes are needed.
  case "$name" in appcompat-v7-*|recyclerview-v7-*|support-*|animated-vector-drawable-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 reads neither <id name=""/> nor a format on an android: attribute of a styleable.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res_dirs+=(-S "$dir/res")
    lib_res+=("$dir/res")
  fi
done

# Libraries' layouts use @id/x before @+id/x: declare every id of their R.txt files.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat $t/aar/*/R.txt 2>/dev/null | awk '$2 == "id" {print $3}' | sort -u |
    sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > $t/res-ids/values/ids.xml

cp -r src/main/res $t/res-app
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
run_aapt() {
  aapt package -f --no-crunch --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S $t/res-app "${res_dirs[@]}" -S $t/res-ids "${assets[@]}" \
    --output-text-symbols $t/symbols "$@"
}

# R.java's ids as "type name id", read from its classes.
r_ids() {
  awk '/public static final class/ {type=$5}
       /public static int [A-Za-z0-9_]+ = [0-9]+;/ {gsub(";", ""); print type, $4, $6}' $r_java
}

# First pass: which names the app and the libraries define.
run_aapt -m -J $t/symbols -F $t/resources-pass1.ap_
# The support library's classes also read a few resources AndroidX dropped: take those the first
# pass lacks (and R.java does not name) from its AAR, values and mdpi drawables, so that its R,
# generated from the AndroidX table, has them too.
for sup in $t/aar/appcompat-v7-*; do
  mkdir -p $t/res-ids/drawable
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    awk '$2 != "styleable" {print $2, $3}' "$sup/R.txt" | sort -u |
      comm -23 - <({ awk '{print $2, $3}' $t/symbols/R.txt; r_ids | awk '{print $1, $2}'; } | sort -u) |
      while read -r type name; do
        if [ "$type" = drawable ]; then cp "$sup"/res/drawable-mdpi-v4/"$name".* $t/res-ids/drawable/
        else grep -h "<$type name=\"$name\">" "$sup/res/values/values.xml"; fi
      done
    echo '</resources>'; } > $t/res-ids/values/support.xml
done

# Pin every name that R.java holds and that is defined to R.java's id; R names a style
# "A.B" as A_B.
grep -rhoE '<style name="[^"]+"' $t/res-app "${lib_res[@]}" | cut -d'"' -f2 |
  awk '{ r = $0; gsub(/\./, "_", r); print "style_name", r, $0 }' | sort -u > $t/symbols/styles.txt
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  r_ids | awk 'FILENAME ~ /styles/ { style[$2] = $3; next }
               FILENAME ~ /R.txt/ { if ($2 != "styleable") defined[$2 " " $3] = 1; next }
               ($1 " " $2) in defined && $1 != "styleable" {
                 name = ($1 == "style") ? style[$2] : $2
                 printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, name, $3 }' \
    $t/symbols/styles.txt $t/symbols/R.txt -
  r_ids | awk 'NR == FNR { if ($2 == "id") defined[$3] = 1; next }
               $1 == "id" && ($2 in defined) { printf "    <item type=\"id\" name=\"%s\"/>\n", $2 }' \
    $t/symbols/R.txt -
  echo '</resources>'
} > $t/res-app/values/public.xml

run_aapt -m -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
rm -rf $t/resources-pass1.ap_ $t/symbols/com $t/generated-sources/r/com/selrivia/hisn_almuslim/R.java

# Every id of R.java must equal the compiled table's.
mismatch=$(r_ids | awk 'function hex(s,  i, n) { n = 0; s = tolower(substr(s, 3))
                          for (i = 1; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1
                          return n }
                        NR == FNR { if ($2 != "styleable") id[$2 " " $3] = hex($4); next }
                        ($1 " " $2) in id && id[$1 " " $2] != $3 { print $1 "." $2 ": R.java " $3 ", table " id[$1 " " $2] }' \
  $t/symbols/R.txt -)
if [ -n "$mismatch" ]; then
  echo "R.java and the compiled resources disagree:" >&2
  echo "$mismatch" >&2
  exit 1
fi

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$app
EOF
