#!/usr/bin/env bash
# Builds and starts the stand-ins of stubs/, runs the tests under a virtual display (the
# authorization-code test opens the system browser), then stops the stand-ins.
set -uo pipefail
cd "$(dirname "$0")"
bash stubs/start.sh || exit 1
trap 'bash stubs/stop.sh' EXIT
xvfb-run -a dbus-run-session -- mvn -B test
