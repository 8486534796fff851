#!/usr/bin/env bash
# Android pre-build step, run by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test}/
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or
#     target/test-classes (test), so javac, kotlinc and surefire see them
#  3. runs Debian's aapt: R.java for the app package and every AAR package, plus a
#     resources apk (target/app-resources.ap_) that Robolectric loads
# usage: android-prebuild.sh BASEDIR BUILDDIR [FRAMEWORK_RES] [EXTRA_APP_PACKAGES a.b:c.d]
#   FRAMEWORK_RES: apk/jar holding the framework's resources.arsc, for aapt -I: Debian's
#   /usr/share/android-framework-res/framework-res.apk (API 29; aapt cannot read android-all 15's jar).
set -euo pipefail
base=$1; out=$2
framework=${3:-/usr/share/android-framework-res/framework-res.apk}
extra=${4:-}   # more packages of the app itself that need the full app R (aapt --extra-packages)
aapt=${AAPT:-/usr/bin/aapt}

unz() {  # unz ZIP DEST   (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

for scope in main test; do
  if [ $scope = main ]; then classes=$out/classes; else classes=$out/test-classes; fi
  for aar in "$out"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; unz "$aar" "$dir"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then unz "$j" "$classes"; fi
      done
      rm -f "$classes/META-INF/MANIFEST.MF"
      # aapt v1 vs aapt2-era AAR values: rewrite <id name=".."/> to <item type="id" .../>,
      # and drop format="" on framework attrs (<attr format=".." name="android:x"/>)
      if [ -d "$dir/res" ]; then
        # framework-res.apk is API 29: resource folders for API 30 and above name framework
        # resources it lacks (android:lStar, system_neutral colours); devices of that level only
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
        # ... and the styleable attr android:lStar (API 31) goes: its index field is aliased below
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e '/<attr name="android:lStar"\/>/d' \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
          -e 's#<attr name="android:([^"]+)" format="[^"]*"#<attr name="android:\1"#g' \
          -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        # aapt2 accepts forward "@id/x" references in layouts; aapt v1 wants "@+id/x"
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        # aapt2 <macro> (material >= 1.7): inline @macro/x references, drop the definitions
        if grep -rqs '<macro ' "$dir/res"; then
          perl -e '
            my (%m, %txt);
            for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $txt{$f} = <$h>; close $h;
              $m{$1} = $2 while $txt{$f} =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs }
            for my $f (@ARGV) { my $t = $txt{$f}; my $o = $t;
              $t =~ s/[ \t]*<macro name="[^"]+">.*?<\/macro>\n?//gs;
              1 while $t =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "no macro $1\n"/ge;
              if ($t ne $o) { open my $h, ">", $f or die; print $h $t; close $h } }
          ' $(find "$dir/res" -name '*.xml')
        fi
      fi
      touch "$dir"
    fi
  done
done

gen=$out/generated-sources/aapt
tmp=$out/aapt-tmp
rm -rf "$tmp"; mkdir -p "$tmp"
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$base/src/main/AndroidManifest.xml" -I "$framework"
      -J "$tmp" --output-text-symbols "$tmp" -F "$out/app-resources.ap_")
[ -d "$base/src/main/res" ] && args+=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
libs=()
for dir in "$out"/aars/main/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")   # app res first: the first -S wins
  libs+=("$dir")
done
"$aapt" "${args[@]}"
# a package whose sources hold their own Manifest.java keeps it: aapt's copy is not compiled beside it
for m in $(cd "$tmp" && find . -name Manifest.java); do
  if [ -f "$base/src/main/java/$m" ]; then rm "$tmp/$m"; fi
done

# R classes of the libraries: the symbols each AAR's R.txt lists, with the app's final ids
# (what the Android Gradle plugin does; --extra-packages would give every library the full R).
declare -A rtxt=()
for dir in "${libs[@]}"; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && rtxt[$pkg]="${rtxt[$pkg]:-} $dir/R.txt"
done
n=0
for pkg in "${!rtxt[@]}"; do
  mkdir -p "$tmp/${pkg//.//}"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3
      if (!(k in val) && $2 == "styleable" && $3 ~ /_android_lStar$/) {
        a = $2 " " $3; sub(/_android_lStar$/, "_lStar", a); if (a in val) val[k] = val[a] }
      if (!(k in val)) { if (!(k in miss)) { miss[k] = 1; missing++ } }
      else if (!(k in seen)) { seen[k] = 1; body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" } }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
      print "}"
      if (missing) print "note: " missing " R.txt symbols of " pkg " are not in the linked app (stale, from older dependency versions)" > "/dev/stderr"
    }' "$tmp/R.txt" ${rtxt[$pkg]} > "$tmp/${pkg//.//}/R.java"
  n=$((n+1))
done
echo "aapt: app R + $n library R classes"
# replace the generated R.java files only when they changed, so javac/kotlinc can skip work
if [ -d "$gen" ] && diff -rq "$tmp" "$gen" >/dev/null; then rm -rf "$tmp"
else rm -rf "$gen"; mkdir -p "$(dirname "$gen")"; mv "$tmp" "$gen"; fi
