#!/usr/bin/env python3
"""Stand-in for the app's server, for local runs and tests.

Python 3 standard library only. Serves the JSON API the app calls under /api/:
login.php, register.php, me.php, sync.php, progress.php and version.php.
Content (levels, words, lessons, ...) is read once from a JSON data file at start;
accounts, tokens, progress and settings live in memory while the server runs.

Usage: python3 stubs/server.py PORT [--data FILE]
"""
import hashlib
import hmac
import json
import os
import re
import secrets
import sys
import threading
from datetime import date, datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DEFAULT_DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "content.json")

# Content kinds sent by sync, as keys of the data file and of the answer.
LIST_KINDS = ["levels", "tenses", "categories", "words", "phrases", "verbs", "articles", "exercises"]

# Leitner boxes, as in the app's Srs.kt: days per box 0..7.
INTERVALS = [0, 1, 3, 7, 16, 35, 90, 180]

SETTINGS_DEFAULTS = {
    "words_per_day": 10, "reviews_per_day": 20, "session_size": 20,
    "preferred_level_id": None, "tts_rate": 1.0, "tts_pitch": 1.0, "tts_volume": 1.0,
    "tts_en_voice": None, "tts_pl_voice": None, "theme": "light",
}
INT_SETTINGS = {"words_per_day", "reviews_per_day", "session_size", "preferred_level_id"}
FLOAT_SETTINGS = {"tts_rate", "tts_pitch", "tts_volume"}

EMAIL_RE = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")

lock = threading.Lock()
content = {}            # the data file, loaded at start
users = {}              # email -> user record (dict)
tokens = {}             # bearer token -> email
_last_stamp = [""]


def now_stamp():
    """Server time as fixed-width ISO-8601 UTC, e.g. 2026-12-16T17:22:59.123456Z.

    Text order equals time order; each call returns a value greater than the one before."""
    t = datetime.now(timezone.utc)
    s = t.strftime("%Y-%m-%dT%H:%M:%S.%fZ")
    while s <= _last_stamp[0]:
        t += timedelta(microseconds=1)
        s = t.strftime("%Y-%m-%dT%H:%M:%S.%fZ")
    _last_stamp[0] = s
    return s


def day(offset=0):
    return (date.today() + timedelta(days=offset)).isoformat()


def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode("utf-8"), salt, 100_000)


def public_user(u):
    return {"id": u["id"], "email": u["email"], "name": u["name"], "role": u["role"],
            "access_until": u["access_until"], "has_access": u["access_until"] >= day()}


def strip_time(item):
    return {k: v for k, v in item.items() if k != "updated_at"}


def changed_after(items, since):
    return [strip_time(i) for i in items if since is None or i.get("updated_at", "") > since]


# ---- spaced repetition, same rules as the app's Srs.apply ----

def srs_apply(cur, result):
    box = cur["box"] if cur else 0
    ease = cur["ease"] if cur else 2.5
    reps = cur["repetitions"] if cur else 0
    ok = cur["correct_count"] if cur else 0
    bad = cur["wrong_count"] if cur else 0
    max_box = len(INTERVALS) - 1
    if result == "known":
        box = min(box + 1, max_box)
        ease = min(3.0, ease + 0.1)
        reps += 1
        ok += 1
        status = "mastered" if box >= 4 else "learning"
    elif result == "review":
        box = max(1, min(box, 2))
        reps += 1
        status = "review"
    else:  # any other result is a failed recall
        box = 0
        ease = max(1.3, ease - 0.2)
        reps += 1
        bad += 1
        status = "learning"
    interval = 1 if result == "review" else INTERVALS[box]
    return {"status": status, "box": box, "ease": round(ease, 2), "interval_days": interval,
            "repetitions": reps, "correct_count": ok, "wrong_count": bad,
            "due_at": day(max(0, interval)), "last_reviewed_at": day()}


def coerce_setting(key, value):
    """Settings may arrive as the strings the app stored; return (ok, value)."""
    try:
        if key in INT_SETTINGS:
            if value is None or str(value).strip() in ("", "null"):
                return key == "preferred_level_id", None
            return True, int(float(value))
        if key in FLOAT_SETTINGS:
            return True, float(value)
        return True, None if value is None else str(value)
    except (TypeError, ValueError):
        return False, None


# ---- handlers: each takes (user or None, query dict, body dict) and returns (status, json) ----

def do_register(_user, _query, body):
    email = str(body.get("email") or "").strip().lower()
    password = str(body.get("password") or "")
    if not EMAIL_RE.match(email):
        return 200, {"ok": False, "error": "invalid_email"}
    if len(password) < 6:
        return 200, {"ok": False, "error": "weak_password"}
    salt = secrets.token_bytes(16)
    with lock:
        if email in users:
            return 200, {"ok": False, "error": "email_taken"}
        u = {"id": len(users) + 1, "email": email, "name": str(body.get("name") or "").strip() or None,
             "role": "user", "access_until": day(365), "salt": salt,
             "hash": hash_password(password, salt), "progress": {}, "settings": None,
             "settings_at": ""}
        users[email] = u
        token = secrets.token_hex(32)
        tokens[token] = email
    return 200, {"ok": True, "token": token, "user": public_user(u)}


def do_login(_user, _query, body):
    email = str(body.get("email") or "").strip().lower()
    password = str(body.get("password") or "")
    u = users.get(email)
    if u is None or not hmac.compare_digest(u["hash"], hash_password(password, u["salt"])):
        return 200, {"ok": False, "error": "invalid_credentials"}
    token = secrets.token_hex(32)
    with lock:
        tokens[token] = email
    return 200, {"ok": True, "token": token, "user": public_user(u)}


def do_me(user, _query, _body):
    return 200, {"ok": True, "user": public_user(user)}


def do_sync(user, query, _body):
    since = (query.get("since") or [""])[0] or None
    with lock:
        server_time = now_stamp()
        out = {"ok": True, "server_time": server_time, "full": since is None, "user": public_user(user)}
        for kind in LIST_KINDS:
            out[kind] = changed_after(content.get(kind, []), since)
        grammar = content.get("grammar", {})
        out["grammar"] = {"lessons": changed_after(grammar.get("lessons", []), since),
                          "examples": changed_after(grammar.get("examples", []), since)}
        out["deletions"] = [{"entity": d["entity"], "entity_id": d["entity_id"]}
                            for d in content.get("deletions", [])
                            if since is None or d.get("deleted_at", "") > since]
        out["progress"] = [strip_time(row) for row in user["progress"].values()
                           if since is None or row["updated_at"] > since]
        if user["settings"] is not None and (since is None or user["settings_at"] > since):
            out["settings"] = dict(SETTINGS_DEFAULTS, **user["settings"])
        else:
            out["settings"] = None
    return 200, out


def do_progress(user, _query, body):
    items = body.get("items") or []
    settings = body.get("settings")
    count = 0
    with lock:
        for item in items if isinstance(items, list) else []:
            if not isinstance(item, dict):
                continue
            item_type, item_id = item.get("type"), item.get("id")
            if not isinstance(item_type, str) or not item_type:
                continue
            try:
                item_id = int(item_id)
            except (TypeError, ValueError):
                continue
            key = (item_type, item_id)
            row = srs_apply(user["progress"].get(key), str(item.get("result") or ""))
            row = dict({"item_type": item_type, "item_id": item_id}, **row)
            row["updated_at"] = now_stamp()
            user["progress"][key] = row
            count += 1
        if isinstance(settings, dict):
            stored = dict(user["settings"] or {})
            for k, v in settings.items():
                if k in SETTINGS_DEFAULTS:
                    good, value = coerce_setting(k, v)
                    if good:
                        stored[k] = value
            user["settings"] = stored
            user["settings_at"] = now_stamp()
        server_time = now_stamp()
    return 200, {"ok": True, "count": count, "server_time": server_time}


def do_version(_user, query, _body):
    try:
        current = int((query.get("current") or ["0"])[0])
    except ValueError:
        current = 0
    v = content.get("version", {})
    code = int(v.get("version_code", 0))
    return 200, {"ok": True, "available": code > current, "version_code": code,
                 "version_name": v.get("version_name"), "apk_url": v.get("apk_url"),
                 "changelog": v.get("changelog"), "mandatory": bool(v.get("mandatory", False))}


# path -> (method, handler, needs a bearer token)
ROUTES = {
    "register.php": ("POST", do_register, False),
    "login.php": ("POST", do_login, False),
    "me.php": ("GET", do_me, True),
    "sync.php": ("GET", do_sync, True),
    "progress.php": ("POST", do_progress, True),
    "version.php": ("GET", do_version, False),
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass  # keep output quiet; the only stdout line is the "listening" one

    def send_json(self, status, data):
        raw = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def handle_request(self, method):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length > 0 else b""
        if not url.path.startswith("/api/") or url.path[5:] not in ROUTES:
            return self.send_json(404, {"ok": False, "error": "not_found"})
        want, handler, needs_auth = ROUTES[url.path[5:]]
        if method != want:
            return self.send_json(405, {"ok": False, "error": "method_not_allowed"})
        user = None
        if needs_auth:
            auth = self.headers.get("Authorization") or ""
            token = auth[7:].strip() if auth.lower().startswith("bearer ") else ""
            with lock:
                user = users.get(tokens.get(token, ""))
            if user is None:
                return self.send_json(401, {"ok": False, "error": "unauthorized"})
        body = {}
        if method == "POST":
            try:
                body = json.loads(raw.decode("utf-8") or "{}")
            except (UnicodeDecodeError, ValueError):
                body = None
            if not isinstance(body, dict):
                return self.send_json(400, {"ok": False, "error": "bad_request"})
        status, data = handler(user, parse_qs(url.query), body)
        self.send_json(status, data)

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")


def main(argv):
    args = list(argv)
    data_file = DEFAULT_DATA
    if "--data" in args:
        i = args.index("--data")
        if i + 1 >= len(args):
            sys.exit("usage: server.py PORT [--data FILE]")
        data_file = args[i + 1]
        del args[i:i + 2]
    if len(args) != 1 or not args[0].isdigit():
        sys.exit("usage: server.py PORT [--data FILE]")
    port = int(args[0])
    with open(data_file, encoding="utf-8") as f:
        content.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_address[1]}/api/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main(sys.argv[1:])
