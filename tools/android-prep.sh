#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; called by exec-maven-plugin.
#
#   android-prep.sh unpack <dir of *.aar> <classes dest> <extract dir>
#       unzip every AAR into <extract dir>/<name>/ and its classes.jar (+ libs/*.jar)
#       into <classes dest> (a module's target/classes, which then is that module's
#       class-path entry inside the reactor).
#   android-prep.sh sources <dest> <source root>... -- <left-out path>...
#       a tree of links in <dest> to every file under the source roots, but those whose path
#       (relative to its root) starts with one of the left-out paths: the compilers read <dest>.
#   android-prep.sh aapt <app basedir> <app build dir> <extract dir of the libraries' AARs>
#       R.java for the app and for every library with resources (--extra-packages),
#       and <app build dir>/resources.ap_ for Robolectric (test_config.properties).
set -euo pipefail
MODE=$1; shift

case "$MODE" in
unpack)
  SRC=$1; DEST=$2; X=$3
  mkdir -p "$DEST" "$X"
  : > "$X/list"
  for aar in "$SRC"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$X/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$DEST"
    done
    echo "$name" >> "$X/list"
  done
  ;;
sources)
  DEST=$1; shift; roots=()
  while [ $# -gt 0 ] && [ "$1" != "--" ]; do roots+=("$1"); shift; done
  [ $# -gt 0 ] && shift
  rm -rf "$DEST"; mkdir -p "$DEST"
  for root in "${roots[@]}"; do
    [ -d "$root" ] || continue
    (cd "$root" && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's#^\./##' | while read -r f; do
      for out in "$@"; do [[ $f == "$out"* ]] && continue 2; done
      mkdir -p "$DEST/$(dirname "$f")"; ln -sf "$(cd "$root" && pwd)/$f" "$DEST/$f"
    done
  done
  ;;
aapt)
  BASE=$1; OUT=$2; X=$3
  # Framework resources to link against: Debian's framework-res.apk (API 29; aapt v1 cannot read
  # android-all 15). It lacks android:lStar and android:windowSplashScreen*, so the libraries'
  # resource folders qualified -v26 and up are left out and android:lStar is dropped from their
  # styleables (see below).
  FW=/usr/share/android-framework-res/framework-res.apk
  GEN="$OUT/generated-sources/r"; rm -rf "$GEN" "$OUT/aar-res"; mkdir -p "$GEN" "$OUT/aar-res"
  args=(package -f -m --auto-add-overlay --no-version-vectors
        -M "$BASE/src/main/AndroidManifest.xml" -I "$FW"
        -J "$GEN" -F "$OUT/resources.ap_" -S "$BASE/src/main/res")
  [ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
  pkgs=()
  while read -r name; do
    d="$X/$name"
    if [ -d "$d/res" ]; then
      # aapt v1 does not know the <id name=".."/> shorthand that AGP writes into AAR values.xml
      r="$OUT/aar-res/$name"; mkdir -p "$r"; cp -r "$d/res/." "$r/"; find "$r" -maxdepth 1 -type d -regex ".*-v\(2[6-9]\|3[0-9]\)\(-.*\)?" -exec rm -rf {} +
      find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e '/<attr name="android:lStar"[^>]*\/>/d' -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      args+=(-S "$r")   # app res came first: it wins; libraries are overlays
    fi
    if [ -s "$d/R.txt" ]; then   # the library uses R: generate its R class too
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done < "$X/list"
  [ ${#pkgs[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
  "${AAPT:-aapt}" "${args[@]}"
  ;;
*) echo "usage: $0 unpack|aapt ..." >&2; exit 2;;
esac
