"""Stand-in for the app's API server: GET /<call>?<params> gives {"data": answer} or {"msg": why
it refuses}, from data.json held in memory; /img/<name> serves img/."""
import json, os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(HERE + "/data.json", encoding="utf-8"))
USERS, PAGE_SIZE = DATA["users"], 12
SKITS = [{"id": c * 100 + i, "name": name, "category": c}
         for c, names in enumerate(DATA["skits"], 1) for i, name in enumerate(names, 1)]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path, _, query = self.path[1:].partition("?")
        self.q = dict(parse_qsl(query))
        if path.startswith("img/"):
            return self.send(open(HERE + "/img/" + os.path.basename(path), "rb").read())
        try:
            answer = {"data": getattr(self, "call_" + path)()}
        except LookupError as e:
            answer = {"msg": str(e)}
        self.send(json.dumps(answer, ensure_ascii=False).encode())

    def send(self, body):
        self.send_response(200)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def user(self):
        if self.q.get("uid") not in USERS:
            raise LookupError("请先登录")
        return USERS[self.q["uid"]]

    def url(self, name):
        return name and f"http://{self.headers['Host']}/img/{name}"

    def skits(self, keep):
        return [dict(s, cover=self.url("cover.png")) for s in SKITS if keep(s)]

    def call_categories(self):
        return [{"id": i, "name": name} for i, name in enumerate(DATA["categories"], 1)]

    def call_skits(self):
        found = self.skits(lambda s: s["category"] == int(self.q["category"]))
        start = (int(self.q["page"]) - 1) * PAGE_SIZE
        return {"list": found[start:start + PAGE_SIZE], "hasMore": start + PAGE_SIZE < len(found)}

    def call_hot(self):
        return DATA["hot"]

    def call_search(self):
        return self.skits(lambda s: self.q["keyword"] in s["name"])

    def call_login(self):
        if self.q["name"] not in USERS:
            raise LookupError("用户不存在")
        self.q["uid"] = self.q["name"]
        return self.call_user()

    def call_user(self):
        user = self.user()
        return dict(user, avatar=self.url(user["avatar"]), levelIcon=self.url(user["levelIcon"]))

    def call_name(self):
        self.user()["userName"] = self.q["name"]
        return True

    def owned(self, key):
        ids = self.user()[key]
        return self.skits(lambda s: s["id"] in ids)

    def call_history(self):
        return self.owned("history")

    def call_collect(self):
        return self.owned("collect")

    def call_cancel(self):
        user, ids = self.user(), {int(i) for i in self.q["ids"].split(",")}
        if not ids <= set(user["collect"]):
            raise LookupError("内容未收藏")
        user["collect"] = [i for i in user["collect"] if i not in ids]
        return True

    def call_level(self):
        team = len(self.user()["team"])
        return f"Lv{team // 2}：已邀请 {team} 人，再邀请 {2 - team % 2} 人升级"

    def call_share(self):
        return DATA["share"][self.q["type"]].format(self.user()["invitationCode"])

    def call_team(self):
        return [USERS[uid]["userName"] for uid in self.user()["team"]]

    def call_feedback(self):
        self.user().setdefault("feedback", []).append(self.q["content"])
        return True


ThreadingHTTPServer(("localhost", 8786), Handler).serve_forever()
