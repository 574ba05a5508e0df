#!/bin/bash
# Runs the workbench tests (mvn verify): starts the workbench with the test fragment, which runs its tests once
# the workbench is up, prints "N passed, N failed" and closes the workbench. Fails when a test failed or none ran.
set -uo pipefail
here=$(cd "$(dirname "$0")" && pwd)
log=$here/target/workbench-tests.log
timeout 900 "$here/run.sh" "$here/target/parts/org.talbetec.eclipse.tests.jar" 2>&1 | tee "$log"
summary=$(grep -E '^[0-9]+ passed, [0-9]+ failed' "$log" | tail -1)
[ -n "$summary" ] || { echo "workbench tests: no result line (see $log)"; exit 1; }
case "$summary" in *", 0 failed"*) exit 0 ;; *) exit 1 ;; esac
