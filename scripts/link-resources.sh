#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the build copied to target/aar, puts
# their classes on the class path, links the app's and the libraries' resources with Debian's
# aapt, writes R for the app and for each library package, and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/symbols"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/symbols" "$T/classes" "$T/test-classes/com/android/tools"

res_dirs=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar/x/$name"
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    case "$aar" in */main/*) out="$T/classes";; *) out="$T/test-classes";; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --output-text-symbols "$T/symbols"

# One R per library package, holding the names of its R.txt with the ids that aapt gave them.
for dir in "$T"/aar/x/*; do
    [ -s "$dir/R.txt" ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -f "$T/generated-sources/r/${package//.//}/R.java" ] && continue
    mkdir -p "$T/generated-sources/r/${package//.//}"
    awk -v package="$package" '
        FNR == NR { wanted[$2 " " $3] = 1; next }
        ($2 " " $3) in wanted {
            value = $4; for (i = 5; i <= NF; i++) value = value " " $i
            type[$2] = type[$2] "        public static " $1 " " $3 " = " value ";\n"
        }
        END {
            print "package " package ";\npublic final class R {"
            for (t in type) print "    public static final class " t " {\n" type[t] "    }"
            print "}"
        }' "$dir/R.txt" "$T/symbols/R.txt" > "$T/generated-sources/r/${package//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norverix.rx.dfdihandbook
PROPS
