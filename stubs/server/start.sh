#!/bin/sh
# Starts the stub server: a stand-in for the app's backend and the Google web APIs it calls.
# Installs it (npm ci) when needed, makes once a self-signed certificate for the three names of
# ../hosts and a Java trust store holding it (certs/truststore.p12, password changeit), then runs
# node in the foreground (exec: the caller's child process is the server). Prints "listening on
# PORT" when ready. Env: STUB_PORT (443), STUB_LOG (certs/server.log; "-" for stdout).
# "start.sh certs" only makes the certificate and the trust store: the build does so before the
# tests' JVM, which reads the trust store once, starts.
set -e
cd "$(dirname "$0")"
[ "$1" = certs ] || [ -d node_modules ] || npm ci --no-audit --no-fund >&2
mkdir -p certs
if [ ! -f certs/truststore.p12 ] || [ ! -f certs/key.pem ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
    -addext "subjectAltName=DNS:localhost,DNS:maps.googleapis.com,DNS:roads.googleapis.com,IP:127.0.0.1" \
    -keyout certs/key.pem -out certs/cert.pem 2>/dev/null
  rm -f certs/truststore.p12
  # Certificates left unencrypted: the store reads with or without its password.
  keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -alias stub-server -file certs/cert.pem \
    -keystore certs/truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
[ "$1" = certs ] && exit 0
exec node server.js
