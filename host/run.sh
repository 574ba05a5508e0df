#!/bin/bash
# Starts the assembled workbench (after `mvn package`) on a fresh workspace, opening the TalbeTec perspective.
# usage: host/run.sh [extra bundle jar ...]      env: DISPLAY (none: runs under xvfb-run), JAVA, WORKSPACE,
#        PLUGIN_CUSTOMIZATION (default host/plugin_customization.ini)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
plugins=$here/target/plugins
run=$(mktemp -d /tmp/talbetec-run.XXXXXX)
conf=$run/configuration; mkdir -p "$conf"
framework=$(ls "$plugins"/org.eclipse.osgi-[0-9]*.jar | head -1)
bundles=()
for b in "$plugins"/* "$@"; do
  b=$(readlink -f "$b")
  case "$(basename "$b")" in org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;; esac
  if [ -d "$b" ]; then mf=$(tr -d '\r' < "$b/META-INF/MANIFEST.MF"); b=$b/
  else mf=$(unzip -p "$b" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' || true); fi
  mf=$(echo "$mf" | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g')
  bsn=$(echo "$mf" | grep '^Bundle-SymbolicName:' | sed 's/^[^:]*: *//; s/;.*//; s/ *$//' || true)
  [ -n "$bsn" ] || continue
  start=""
  if ! echo "$mf" | grep -q '^Fragment-Host:'; then
    case "$bsn" in
      org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event|org.apache.aries.spifly.dynamic.bundle) start="@2:start" ;;
      org.eclipse.core.runtime) start="@start" ;;
    esac
  fi
  bundles+=("reference:file:$b$start")
done
cat > "$conf/config.ini" <<INI
osgi.framework=file:$framework
osgi.bundles=$(IFS=,; echo "${bundles[*]}")
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.ignoreApp=false
osgi.noShutdown=false
eclipse.pluginCustomization=$(readlink -f "${PLUGIN_CUSTOMIZATION:-$here/plugin_customization.ini}")
INI
cmd=("${JAVA:-java}" -Xmx1g -jar "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar | head -1)"
     -configuration "file:$conf/" -data "${WORKSPACE:-$run/workspace}" -consoleLog -nosplash)
if [ -n "${DISPLAY:-}" ]; then exec "${cmd[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x900x24 -nolisten tcp" "${cmd[@]}"
