#!/usr/bin/env python3
# Stand-in for the app's PHP back end, which can't be had: serves the catalogue file (code, name,
# duration, views, tab-separated), keeps view counts while it runs, and serves thumb.png for every row.
# Usage: python3 stubs/server.py CATALOGUE [PORT]; port 8642 by default, as the url string says.
import json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

KEYS = ("VIDEOCODE", "VideoName", "Duration", "Views")
with open(sys.argv[1], encoding="utf-8") as f:
    rows = [dict(zip(KEYS, line.rstrip("\n").split("\t"))) for line in f if line.strip()]
THUMB = os.path.join(os.path.dirname(os.path.abspath(__file__)), "thumb.png")


def answer(script, request, image):
    shown = lambda found: [dict(row, VideoImage=image) for row in found]
    if script == "getallamazingvideos.php":
        start = int(request["start"])
        return {"status": "1", "totalproductcount": str(len(rows)),
                "detail": shown(rows[start:start + int(request["end"])])}
    if script == "searchamazingvideos.php":
        text = request["search"].lower()
        return {"status": "1", "detail": shown(row for row in rows if text in row["VideoName"].lower())}
    if script == "updateviews.php":
        row = next(row for row in rows if row["VIDEOCODE"] == request["videocode"])
        row["Views"] = str(int(row["Views"]) + 1)
        return {"status": "1"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers["Content-Length"])).decode())
        try:
            body = answer(self.path.strip("/"), json.loads(form["request"][0]),
                          "http://%s/thumb.png" % self.headers["Host"])
        except Exception:
            body = None
        self.reply(json.dumps(body or {"status": "0"}).encode())

    def do_GET(self):
        with open(THUMB, "rb") as f:
            self.reply(f.read())

    def reply(self, data):
        self.send_response(200)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


HTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8642), Handler).serve_forever()
