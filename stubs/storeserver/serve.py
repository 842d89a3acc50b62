#!/usr/bin/env python3
"""Stands in for the material store server (the online store of templates, stickers and
backgrounds), which cannot be had. Serves the placeholder packs under data/ on 127.0.0.1 only.

data/<type>/<group>/<pack>/ holds one pack: type "fragment" (template packs: a folder per
template with PuzzleInfo.xml, its images and icon.png), "sticker" (icon.png and numbered
pictures) or "background" (pictures).

  GET /?package=<app>[&type=<type>]   the packs of a type (default fragment) as plain text, one
                                      a line: name,group,zip address
  GET /zip/<type>/<pack>.zip          the pack's folder as a zip, built on request

Usage: python3 stubs/storeserver/serve.py [port [pidfile]]   (default port 8765; the pidfile gets
the server's process id, for a script that stops it)
"""
import io
import os
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
TYPES = ("fragment", "sticker", "background")


def packs(kind):
    """(name, group, folder) of each pack of a type, in name order."""
    found = []
    root = os.path.join(DATA, kind)
    for group in sorted(os.listdir(root)) if os.path.isdir(root) else []:
        for name in sorted(os.listdir(os.path.join(root, group))):
            folder = os.path.join(root, group, name)
            if os.path.isdir(folder):
                found.append((name, group, folder))
    return found


def zipped(folder):
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        for base, _, files in sorted(os.walk(folder)):
            for f in sorted(files):
                path = os.path.join(base, f)
                z.write(path, os.path.relpath(path, folder))
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="text/plain; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        if not parts:
            kind = parse_qs(url.query).get("type", ["fragment"])[0]
            if kind not in TYPES:
                return self.send(404, b"unknown type\n")
            host = "http://%s:%d" % self.server.server_address[:2]
            lines = ["%s,%s,%s/zip/%s/%s.zip" % (n, g, host, kind, n) for n, g, _ in packs(kind)]
            return self.send(200, ("\n".join(lines) + "\n").encode("utf-8"))
        if len(parts) == 3 and parts[0] == "zip" and parts[2].endswith(".zip"):
            for name, _, folder in packs(parts[1]) if parts[1] in TYPES else []:
                if name == parts[2][:-4]:
                    return self.send(200, zipped(folder), "application/zip")
        self.send(404, b"not found\n")

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if len(sys.argv) > 2:
        with open(sys.argv[2], "w") as f:
            f.write("%d\n" % os.getpid())
    print("store server on http://127.0.0.1:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
