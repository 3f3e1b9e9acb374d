#!/bin/sh
# Makes a sample HLS stream for the test media server: 20 s of H.264 + AAC, a master playlist with
# two variants (640x360, 320x180), ten 2 s MPEG-TS segments each, AES-128 with one key.
# Needs Debian's ffmpeg (apt-get install -y ffmpeg) and openssl. Usage: make-sample-stream.sh [DIR]
set -eu
OUT=${1:-/tmp/usu-media}
mkdir -p "$OUT"
openssl rand 16 > "$OUT/stream.key"
# key-info file: the key's URI as the playlists name it, the key file, the IV (without this third
# line the IV is each segment's sequence number)
printf 'stream.key\n%s\n%s\n' "$OUT/stream.key" "$(openssl rand -hex 16)" > "$OUT/stream.keyinfo"
ffmpeg -hide_banner -loglevel error -y \
  -f lavfi -i testsrc2=size=640x360:rate=25 -f lavfi -i sine=frequency=440:sample_rate=44100 -t 20 \
  -filter_complex '[0:v]split=2[hi][lo0];[lo0]scale=320:180[lo]' \
  -map '[hi]' -map 1:a -map '[lo]' -map 1:a \
  -c:v libx264 -preset veryfast -pix_fmt yuv420p -g 25 -keyint_min 25 -sc_threshold 0 \
  -b:v:0 800k -b:v:1 200k -c:a aac -b:a 96k -ac 2 \
  -f hls -hls_time 2 -hls_playlist_type vod -hls_key_info_file "$OUT/stream.keyinfo" \
  -master_pl_name master.m3u8 -var_stream_map 'v:0,a:0 v:1,a:1' \
  -hls_segment_filename "$OUT/v%v_%02d.ts" "$OUT/v%v.m3u8"
ls "$OUT"
