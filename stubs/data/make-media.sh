#!/bin/sh
# Regenerates the stand-in server's media under stubs/data/media (run once; the output is committed).
# Needs Debian's ffmpeg, zip and the DejaVu fonts (apt-get install ffmpeg zip fonts-dejavu-core).
set -e
cd "$(dirname "$0")"
M=media
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf
rm -rf "$M" && mkdir -p "$M/thumbs" "$M/categories" "$M/banners" "$M/templates"
ff() { ffmpeg -hide_banner -loglevel error -y "$@"; }
img() { ff -f lavfi -i "color=c=$1:s=$2" -frames:v 1 "$3"; }

# Thumbnails, category icons, banners: small solid-colour pictures.
i=1
for c in crimson seagreen royalblue darkorange purple; do
    img $c 90x160 "$M/thumbs/t$i.jpg"; i=$((i + 1))
done
img hotpink 64x64 "$M/categories/love.png"
img gold 64x64 "$M/categories/birthday.png"
img orangered 64x64 "$M/categories/festival.png"
img teal 64x64 "$M/categories/friendship.png"
img slateblue 64x64 "$M/categories/motivation.png"
img steelblue 320x120 "$M/banners/b1.jpg"
img indianred 320x120 "$M/banners/b2.jpg"
img olivedrab 320x120 "$M/banners/b3.jpg"

# Preview video: 2 s, 160x284, solid colour with a 440 Hz tone.
ff -f lavfi -i color=c=navy:s=160x284:r=15:d=2 -f lavfi -i sine=f=440:d=2 \
    -c:v libx264 -preset veryslow -crf 35 -pix_fmt yuv420p -c:a aac -b:a 24k -shortest "$M/preview.mp4"

# Template zips: <code>/template.json, res/data.json (from zip-src), res/images/*.png,
# overlay.mp4 (colour half | alpha half), audio, fonts for text templates.
B=$(mktemp -d)
overlay() { # $1 colour, $2 output: left colour, right mask (white border = opaque, black centre = clear)
    ff -f lavfi -i "color=c=$1:s=90x160:r=15:d=2" -f lavfi -i "color=c=black:s=90x160:r=15:d=2" \
        -filter_complex "[1]drawbox=x=0:y=0:w=90:h=160:c=white:t=6[m];[0][m]hstack" \
        -c:v libx264 -preset veryslow -crf 35 -pix_fmt yuv420p "$2"
}
for code in love_frames birthday_text; do
    mkdir -p "$B/$code/res/images"
    cp zip-src/$code/template.json "$B/$code/"
    cp zip-src/$code/res/data.json "$B/$code/res/"
done
D=$B/love_frames
img pink 360x640 "$D/res/images/img_0.png"
img lightblue 360x640 "$D/res/images/img_1.png"
img red 160x48 "$D/res/images/img_2.png"
overlay deeppink "$D/overlay.mp4"
ff -f lavfi -i sine=f=523:d=2 -c:a libmp3lame -b:a 32k "$D/audio.mp3"
D=$B/birthday_text
img wheat 360x640 "$D/res/images/img_0.png"
img gold 160x48 "$D/res/images/img_1.png"
overlay gold "$D/overlay.mp4"
ff -f lavfi -i sine=f=660:d=2 -c:a aac -b:a 24k "$D/audio.aac"
mkdir -p "$D/res/text/fonts"
cp "$FONT" "$D/res/text/fonts/DejaVuSansMono.ttf"
for code in love_frames birthday_text; do
    (cd "$B" && zip -q -X -r - "$code") > "$M/templates/$code.zip"
done
rm -rf "$B"
du -ab "$M"
