#!/bin/bash
# Runs at `mvn package` (host/pom.xml): turns the plain jars Eclipse's CSS engine needs into bundles, and
# unpacks the contribution as a folder whose os/linux/talbetec/ holds the CoCoA stand-in (stubs/cocoa).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$here/target; dir=$target/plugins; java=${JAVA:-java}
tmp=$(mktemp -d)
wrap() { # jar-glob bsn [extra bnd lines]
  local f; f=$(ls "$dir"/$1 2>/dev/null | head -1) || true
  [ -n "$f" ] || return 0
  local base ver over
  base=$(basename "$f" .jar); ver=${base##*-}
  over=$(echo "$ver" | awk -F. '{printf "%d.%d.%d", $1, ($2==""?0:$2), ($3==""?0:$3)}')
  { echo "Bundle-SymbolicName: $2"; echo "Bundle-Version: $over";
    echo "Import-Package: *;resolution:=optional"; echo "-noextraheaders: true"; printf '%b\n' "${3:-}"; } > "$tmp/$2.bnd"
  grep -q '^Export-Package' "$tmp/$2.bnd" || echo "Export-Package: *;version=$over" >> "$tmp/$2.bnd"
  "$java" -jar "$target/tools/biz.aQute.bnd-7.1.0.jar" wrap -b "$2" -v "$over" -p "$tmp/$2.bnd" -o "$tmp/$2_$over.jar" "$f"
  rm "$f"; mv "$tmp/$2_$over.jar" "$dir/"
}
wrap 'batik-css-*.jar'           org.apache.batik.css
wrap 'batik-util-*.jar'          org.apache.batik.util
wrap 'batik-constants-*.jar'     org.apache.batik.constants
wrap 'batik-i18n-*.jar'          org.apache.batik.i18n
wrap 'xmlgraphics-commons-*.jar' org.apache.xmlgraphics
wrap 'xml-apis-ext-*.jar'        org.w3c.css.sac 'Export-Package: org.w3c.css.sac.*;version=1.3.0, org.w3c.dom.smil;version=1.0.0, org.w3c.dom.svg;version=1.1.0'
rm -rf "$tmp"
# the contribution, unpacked (FileLocator.resolve must hand out real paths)
contrib=$dir/org.talbetec.contribution_1.0.0
rm -rf "$contrib"; mkdir -p "$contrib"
(cd "$contrib" && unzip -q "$target/parts/org.talbetec.contribution.jar")
talbetec=$contrib/os/linux/talbetec
mkdir -p "$talbetec"
cp -r "$here"/../stubs/cocoa/talbetec/. "$talbetec/"
cp "$here"/../stubs/cocoa/TalbeTecText "$here"/../stubs/cocoa/TalbeTecServer "$target/parts/cocoa-standin.jar" "$talbetec/"
chmod +x "$talbetec/TalbeTecText" "$talbetec/TalbeTecServer"
echo "assembled $dir"
