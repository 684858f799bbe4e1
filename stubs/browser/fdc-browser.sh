#!/usr/bin/env bash
# Stand-in for the system browser, not part of the product. stubs/start.sh registers it as the
# desktop's handler for http and https. It follows the authorization request that the program
# opens as the browser of the signed-in stand-in user would: the sign-in form of the sign-in
# stand-in, then the redirects up to the program's loopback callback.
set -u
url=$1
dir=$(cd "$(dirname "$0")/.." && pwd)
cookies=$(mktemp)
trap 'rm -f "$cookies"' EXIT
browser=(curl -s -L -c "$cookies" -b "$cookies" -H "Accept: text/html" --cacert "$dir/target/sso.crt"
         --resolve sso-int.example:443:127.0.0.1 --resolve sso.example:443:127.0.0.1)
form=$("${browser[@]}" "$url")
csrf=$(sed -n 's/.*name="_csrf"[^>]*value="\([^"]*\)".*/\1/p' <<< "$form" | head -n 1)
"${browser[@]}" --data-urlencode "username=${FDC_BROWSER_USER:-fdc-user}" \
  --data-urlencode "password=${FDC_BROWSER_PASSWORD:-fdc-password}" --data-urlencode "_csrf=$csrf" \
  "$(sed -E 's#^(https?://[^/]+).*#\1#' <<< "$url")/login" >> "$dir/target/browser.log"
echo >> "$dir/target/browser.log"
