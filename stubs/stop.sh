#!/usr/bin/env bash
# Stops the stand-ins that stubs/start.sh started.
dir=$(cd "$(dirname "$0")" && pwd)
for name in sso report; do
  [ -f "$dir/target/$name.pid" ] && kill "$(cat "$dir/target/$name.pid")" 2>/dev/null
  rm -f "$dir/target/$name.pid"
done
exit 0
