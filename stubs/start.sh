#!/usr/bin/env bash
# Builds and starts the stand-ins of stubs/ in the background: the sign-in server on
# https://sso-int.example (port 443) and the report server on http://localhost:8085. Waits until
# both answer. Logs and pids are in stubs/target. Stop them with stubs/stop.sh.
set -euo pipefail
dir=$(cd "$(dirname "$0")" && pwd)
cd "$dir"
mvn -B -q package -DskipTests
if [ ! -f target/truststore.p12 ]; then
  keytool -genkeypair -alias sso -keyalg RSA -keysize 2048 -validity 3650 -dname CN=sso-int.example \
    -ext SAN=dns:sso-int.example,dns:sso.example,dns:localhost \
    -keystore target/sso.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -rfc -alias sso -keystore target/sso.p12 -storepass changeit -file target/sso.crt
  keytool -importcert -noprompt -alias sso -file target/sso.crt \
    -keystore target/truststore.p12 -storetype PKCS12 -storepass changeit
fi
# The browser stand-in, registered for http and https under target/xdg (XDG_DATA_HOME=target/xdg/data
# and XDG_CONFIG_HOME=target/xdg/config select it).
mkdir -p target/xdg/data/applications target/xdg/config
printf '[Desktop Entry]\nType=Application\nName=Browser stand-in\nExec=%s %%u\nMimeType=x-scheme-handler/http;x-scheme-handler/https;\nNoDisplay=true\n' \
  "$dir/browser/fdc-browser.sh" > target/xdg/data/applications/fdc-browser.desktop
printf '[Default Applications]\nx-scheme-handler/http=fdc-browser.desktop\nx-scheme-handler/https=fdc-browser.desktop\n' \
  > target/xdg/config/mimeapps.list
jvm=(-Djdk.net.hosts.file="$dir/hosts" -Djavax.net.ssl.trustStore="$dir/target/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit)
for stand_in in sso:stubs.sso.SignInStandIn report:stubs.report.ReportServerStandIn; do
  name=${stand_in%%:*}
  nohup java "${jvm[@]}" -Dloader.main="${stand_in#*:}" -jar target/stubs.jar --stubs.dir="$dir" \
    > "target/$name.log" 2>&1 &
  echo $! > "target/$name.pid"
done
for _ in $(seq 1 120); do
  if curl -sf --cacert target/sso.crt --resolve sso-int.example:443:127.0.0.1 \
       https://sso-int.example/.well-known/openid-configuration > /dev/null \
     && curl -sf http://localhost:8085/api/stub/objects > /dev/null; then
    echo "stand-ins started"
    exit 0
  fi
  sleep 1
done
echo "stand-ins did not start, see stubs/target/*.log" >&2
exit 1
