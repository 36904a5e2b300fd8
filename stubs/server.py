#!/usr/bin/env python3
"""Stand-in for the helpdesk server, which can't be had here: the calls the library makes, answered
from helpdesk.json beside this file. Tokens, visitors and tickets it makes are kept in memory.
Usage: python3 server.py PORT (it binds to localhost and prints "listening on PORT" once ready)."""
import base64, json, os, secrets, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'helpdesk.json')) as f:
    DATA = json.load(f)
TOKENS = {}            # access token -> visitor email
VISITORS = {}          # email -> visitor id
TICKETS = DATA['tickets']
ATTACHMENTS = {}       # file name -> bytes
LOCK = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, success, response):
        body = json.dumps({'success': success, 'response': response}).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def fail(self, code, message):
        self.reply(code, False, {'message': message})

    def handle_call(self, params):
        path = urlsplit(self.path).path.strip('/')
        if path.startswith('helpdesk/attachments/'):
            data = ATTACHMENTS.get(path.rsplit('/', 1)[1])
            if data is None:
                return self.fail(404, 'no such attachment')
            self.send_response(200)
            self.send_header('Content-Type', 'image/jpeg')
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            return self.wfile.write(data)
        if params.get('api_key') not in DATA['api_keys']:
            return self.fail(401, 'unknown api key')
        if path == 'api/access_token' and self.command == 'POST':
            email = params.get('email', '')
            visitor = VISITORS.setdefault(email, len(VISITORS) + 1)
            token = secrets.token_hex(16)
            TOKENS[token] = email
            return self.reply(200, True, {'access_token': token, 'visitor_id': visitor})
        email = TOKENS.get(params.get('access_token'))
        if email is None:
            return self.fail(401, 'unknown access token')
        if path == 'api/form' and self.command == 'GET':
            return self.reply(200, True, {'form_id': DATA['form_id'], 'form': DATA['form']})
        if path == 'api/tickets' and self.command == 'POST':
            if params.get('form_id') != DATA['form_id']:
                return self.fail(400, 'unknown form')
            uploads = {str(q['question_container']['question_id']) for q in DATA['form']
                       if q['question_container']['data_field'] == 'fileupload'}
            ticket_id = len(TICKETS) + 1
            display_id = 'HD-%d' % ticket_id
            answers = {}
            for key, value in params.items():
                if not key.startswith('queId_'):
                    continue
                qid = key[len('queId_'):]
                if qid in uploads and value:
                    name = '%s_%s.jpg' % (display_id, qid)
                    ATTACHMENTS[name] = base64.b64decode(value)
                    value = 'helpdesk/attachments/' + name
                answers[qid] = value
            TICKETS.append({'ticket_id': ticket_id, 'display_id': display_id, 'email': email,
                            'agent_replies': 0, 'answers': answers})
            return self.reply(200, True, {'display_id': display_id})
        if path == 'api/agent_reply_count' and self.command == 'GET':
            counts = [{'ticket_id': t['ticket_id'], 'count': str(t['agent_replies'])}
                      for t in TICKETS if t['email'] == params.get('email')]
            return self.reply(200, True, counts)
        if path == 'api/tickets' and self.command == 'GET':
            return self.reply(200, True, [t for t in TICKETS if t['email'] == email])
        return self.fail(404, 'no such call')

    def do_GET(self):
        with LOCK:
            self.handle_call(dict(parse_qsl(urlsplit(self.path).query)))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        with LOCK:
            self.handle_call(dict(parse_qsl(body, keep_blank_values=True)))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('listening on', server.server_address[1], flush=True)
    server.serve_forever()
