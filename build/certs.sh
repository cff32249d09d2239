#!/usr/bin/env bash
# Makes, once, the self-signed certificate of the loopback servers that the app reaches over TLS
# (the chat server, the registration names of the app server, the VK, OK and Twitter stand-ins):
# key and certificate as PEM for prosody, a PKCS12 key store for the Java stand-ins and a trust
# store that the app's JVM uses.
set -euo pipefail
dir=${1:-$(cd "$(dirname "$0")/.." && pwd)/target}/certs
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
hosts=(chat.app.example conference.chat.app.example reg.app.example reg.app-ru.example api.vk.com
       oauth.vk.com odnoklassniki.ru api.odnoklassniki.ru api.twitter.com)
san=$(printf 'DNS:%s,' "${hosts[@]}")
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=${hosts[0]}" \
  -addext "subjectAltName=${san%,}" -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
openssl pkcs12 -export -inkey "$dir/key.pem" -in "$dir/cert.pem" -name server \
  -passout pass:changeit -out "$dir/server.p12"
keytool -importcert -noprompt -alias loopback -file "$dir/cert.pem" -storetype PKCS12 \
  -keystore "$dir/truststore.p12" -storepass changeit >/dev/null
chmod 644 "$dir"/*
echo "certificates in $dir"
