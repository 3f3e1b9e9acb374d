#!/bin/sh
# The player tests' clip: 1 s of H.264 64x36 at 10 fps and mono AAC, made with Debian's ffmpeg.
ffmpeg -loglevel error -y -f lavfi -i testsrc2=size=64x36:rate=10 -f lavfi -i sine=frequency=440:sample_rate=8000 -t 1 \
  -c:v libx264 -preset veryfast -pix_fmt yuv420p -b:v 20k -c:a aac -ac 1 -b:a 16k -movflags +faststart "$(dirname "$0")/clip.mp4"
