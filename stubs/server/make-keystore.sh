#!/usr/bin/env bash
# Makes the stand-in server's host setting and certificate (run from the project root):
#  - stubs/hosts: every host name the app's code uses, mapped to 127.0.0.1 (-Djdk.net.hosts.file)
#  - stubs/stub-server.jks: a self-signed certificate whose SAN lists all those names, with its key
#    (the server's key, and the clients' trust store: -Djavax.net.ssl.trustStore, password changeit)
#  - stubs/stub-server.pem: the same certificate for curl --cacert
set -euo pipefail
cd "$(dirname "$0")/../.."
hosts=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+\.example' src/main/java | sed -E 's#https?://##' | sort -u)
{ echo "# stand-in server: every host the app's code names -> this machine (made by stubs/server/make-keystore.sh)"
  echo "127.0.0.1 localhost"
  for h in $hosts; do echo "127.0.0.1 $h"; done; } > stubs/hosts
san="dns:localhost,ip:127.0.0.1"
for h in $hosts; do san="$san,dns:$h"; done
rm -f stubs/stub-server.jks stubs/stub-server.pem
keytool -genkeypair -keystore stubs/stub-server.jks -storetype JKS -storepass changeit -keypass changeit \
  -alias stub-server -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=stub-server.example" -ext "SAN=$san" \
  -ext "BC=ca:true" 2>/dev/null
keytool -exportcert -rfc -keystore stubs/stub-server.jks -storepass changeit -alias stub-server -file stubs/stub-server.pem
# the certificate also as a trusted entry, for trust managers that only read trusted-certificate entries
keytool -importcert -noprompt -keystore stubs/stub-server.jks -storepass changeit -alias stub-server-ca -file stubs/stub-server.pem
