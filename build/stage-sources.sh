#!/usr/bin/env bash
# Stages the app's sources for the compilers: target/staged/java mirrors src/main/java with symbolic
# links, leaving out the files that match a pattern of $EXCLUDED (the pom's build.excluded list, paths
# under src/main/java/com/obtarel; * matches across folders, as in bash's [[ ]]). Redone on every build, so the list is all there is.
set -euo pipefail
OUT=$(realpath -m "${1:-target}/staged/java")
rm -rf "$OUT" && mkdir -p "$OUT"
read -r -d '' -a pats <<< "${EXCLUDED:-}" || true
cd src/main/java
n=0; left=0
while IFS= read -r f; do
  for p in "${pats[@]}"; do
    # shellcheck disable=SC2053
    if [[ ${f#com/obtarel/} == $p ]]; then left=$((left + 1)); continue 2; fi
  done
  mkdir -p "$OUT/${f%/*}"
  ln -s "$PWD/$f" "$OUT/$f"
  n=$((n + 1))
done < <(find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort)
echo "stage-sources: $n files staged, $left kept out (build.excluded)"
