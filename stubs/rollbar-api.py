#!/usr/bin/env python3
# Stand-in for the Rollbar items API (the real service can't be reached from here); not Rollbar itself.
# Listens on 127.0.0.1:PORT, takes POST /api/1/item/ as rollbar-java sends it, prints one line per item
# and answers as the API does. Usage: python3 stubs/rollbar-api.py PORT
import json, sys, uuid
from http.server import BaseHTTPRequestHandler, HTTPServer


def summary(body):
    trace = body.get('trace') or (body.get('trace_chain') or [{}])[0]
    if 'exception' in trace:
        exception = trace['exception']
        return '%s: %s (%s)' % (exception.get('class'), exception.get('message'), exception.get('description'))
    return body.get('message', {}).get('body')


class Items(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path.rstrip('/') != '/api/1/item':
            return self.send_error(404)
        item = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        data = item.get('data', {})
        token = self.headers.get('X-Rollbar-Access-Token') or item.get('access_token')
        print('item level=%s body=%s custom=%s code_version=%s environment=%s access_token=%s' % (
            data.get('level'), summary(data.get('body', {})), json.dumps(data.get('custom')),
            data.get('code_version'), data.get('environment'), token), flush=True)
        answer = json.dumps({'err': 0, 'result': {'uuid': str(uuid.uuid4())}}).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def log_message(self, format, *args):
        pass


HTTPServer(('127.0.0.1', int(sys.argv[1])), Items).serve_forever()
