// STAND-IN, for local runs and tests only: it replaces the app's own backend (REST under /api,
// pushes over socket.io) and the Google web APIs that the app calls (Maps directions, distance
// matrix and places under /maps/api, Roads under /v1). State lives in memory; data.json and
// places.json hold what no request of the app creates. It also stands in for the SMS carrier:
// the texts it would send go to its log.
'use strict';
const fs = require('fs');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const { Server } = require('socket.io');

const PORT = Number(process.env.STUB_PORT || 443);
const LOG = process.env.STUB_LOG || path.join(__dirname, 'certs', 'server.log');
const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const places = JSON.parse(fs.readFileSync(path.join(__dirname, 'places.json'), 'utf8'));
const services = data.services;

const log = (line) => (LOG === '-' ? process.stdout.write(line + '\n') : fs.appendFileSync(LOG, line + '\n'));

const users = new Map();     // deviceId -> {deviceId, phone, name, pictureUrl, pushId, sessionId}
const byPhone = new Map();   // full phone -> user
const codes = new Map();     // full phone -> the SMS code waiting for verification
const sessions = new Map();  // id -> {id, serviceId, ended, meetingPoint, members, messages, voice}
const files = new Map();     // name -> {type, body}
const sockets = new Map();   // deviceId -> Set of sockets
const outbox = new Map();    // deviceId -> pushes kept until its socket connects
let seq = 1000;
const nextId = () => ++seq;

class Fail extends Error {
  constructor(code, message, payload) { super(message); this.code = code; this.payload = payload; }
}
const fail = (code, message, payload = null) => { throw new Fail(code, message, payload); };
const iso = (ms) => new Date(ms).toISOString().replace(/\.\d{3}Z$/, 'Z');
const digits = (s) => String(s == null ? '' : s).replace(/\D/g, '');
const num = (v) => (v == null || v === '' || !isFinite(Number(v)) ? null : Number(v));

function fullPhone(number, country) {
  const n = String(number || '').trim();
  if (!digits(n)) fail(400, 'Phone number is missing');
  return n.startsWith('+') ? '+' + digits(n) : '+' + digits(country) + digits(n).replace(/^0+/, '');
}

function who(deviceId) {
  return users.get(deviceId) || fail(401, 'Unknown device');
}

// A registered user whose number ends with the given number's digits (national or international).
function userByPhone(phone) {
  const d = digits(phone).replace(/^0+/, '');
  if (d.length < 6) return null;
  for (const u of users.values()) if (digits(u.phone).endsWith(d)) return u;
  return null;
}

function userOfContact(c) {
  if (c.deviceId && users.has(c.deviceId)) return users.get(c.deviceId);
  for (const phone of [c.seeuPhone, ...(c.phoneNumbers || [])]) {
    const u = phone && userByPhone(phone);
    if (u) return u;
  }
  return null;
}

const contactPhones = (c) => [c.seeuPhone, ...(c.phoneNumbers || [])].filter((p) => digits(p));
const serverContact = (c, u) => ({
  deviceContactId: c.deviceContactId,
  seeuPhoneNumbers: u ? [{ phoneNumber: u.phone, pictureUrl: u.pictureUrl }] : [],
  pictureUrl: u ? u.pictureUrl : undefined,
});

// ---- pushes (the socket's sMessage stands in for the device's push channel)

function push(deviceId, message) {
  const p = Object.assign({ MID: 'm' + nextId() }, message);
  log(`push to ${deviceId}: ${JSON.stringify(p)}`);
  const set = sockets.get(deviceId);
  if (set && set.size) set.forEach((s) => s.emit('sMessage', p));
  else outbox.set(deviceId, (outbox.get(deviceId) || []).concat([p]));
}

const nameOf = (u) => u.name || u.phone;
const actives = (s) => [...s.members.values()].filter((m) => m.state === 'active');
const invitees = (s) => [...s.members.values()].filter((m) => m.state === 'invited');

// ---- sessions

function newMember(s, user, state, extra) {
  const now = Date.now();
  const m = Object.assign({ deviceId: user.deviceId, state, invitedAt: now, lat: 0, lon: 0, eta: 0, lastUpdate: 0, read: 0 }, extra);
  s.members.set(user.deviceId, m);
  if (state === 'active') activate(s, user, m);
  return m;
}

function activate(s, user, m) {
  if (user.sessionId && user.sessionId !== s.id && sessions.has(user.sessionId)) leave(sessions.get(user.sessionId), user);
  clearTimeout(m.timer);
  m.state = 'active';
  m.read = 0;
  user.sessionId = s.id;
}

function setPosition(m, p) {
  const lat = num(p.lat), lon = num(p.lon);
  if (lat != null && lon != null) { m.lat = lat; m.lon = lon; }
  if (num(p.ETA) != null) m.eta = num(p.ETA);
  m.lastUpdate = Date.now();
}

function sessionOf(p) {
  return sessions.get(String(p.sessionId)) || fail(404, 'Session not found');
}

function activeMember(s, user) {
  const m = s.members.get(user.deviceId);
  if (s.ended || !m || m.state !== 'active') fail(404, 'Not in this session');
  return m;
}

function leave(s, user) {
  const gone = s.members.get(user.deviceId);
  // a followed participant who leaves leaves the point where they last were
  if (s.meetingPoint && s.meetingPoint.followDeviceId === user.deviceId) s.meetingPoint = { lat: gone.lat, lon: gone.lon, name: nameOf(user) };
  s.members.delete(user.deviceId);
  if (user.sessionId === s.id) user.sessionId = null;
  for (const m of actives(s)) push(m.deviceId, { Code: 4, SessionId: s.id, Text: `${nameOf(user)} left the session` });
  const left = actives(s);
  if (left.length === 0 || (left.length === 1 && invitees(s).length === 0)) end(s);
}

function end(s) {
  s.ended = true;
  for (const m of s.members.values()) {
    const u = users.get(m.deviceId);
    if (m.state === 'active') {
      if (u.sessionId === s.id) u.sessionId = null;
      push(m.deviceId, { Code: 7, SessionId: s.id, Text: 'The session has ended' });
    } else {
      clearTimeout(m.timer);
      push(m.deviceId, { Code: 8, SessionId: s.id, inviterDeviceId: m.invitedBy, Text: 'The invitation was cancelled' });
    }
  }
  const service = services.find((x) => x.serviceId === s.serviceId);
  if (service) service.status = 'Completed';
  log(`session ${s.id} ended`);
}

function invite(s, inviter, user) {
  const m = newMember(s, user, 'invited', { invitedBy: inviter.deviceId });
  m.timer = setTimeout(() => {
    if (s.members.get(user.deviceId) !== m || m.state !== 'invited') return;
    s.members.delete(user.deviceId);
    push(user.deviceId, { Code: 8, SessionId: s.id, inviterDeviceId: inviter.deviceId, inviterName: nameOf(inviter), Text: 'The invitation expired' });
  }, data.app.invitationSeconds * 1000);
  m.timer.unref();
  push(user.deviceId, {
    Code: 1, SessionId: s.id, inviterDeviceId: inviter.deviceId, InviterId: inviter.phone,
    inviterName: nameOf(inviter), Text: `${nameOf(inviter)} invites you to meet`,
  });
}

function participant(s, deviceId) {
  const u = users.get(deviceId);
  const m = s.members.get(deviceId) || { state: 'gone', lat: 0, lon: 0, eta: 0, lastUpdate: 0, invitedAt: Date.now() };
  const now = Date.now();
  const status = m.state === 'invited' ? '3' : m.state === 'active' ? (now - m.lastUpdate < 60000 ? '1' : '2') : '0';
  return {
    deviceId, name: nameOf(u), pictureUrl: u.pictureUrl, fullPhoneNumber: u.phone, lat: m.lat, lon: m.lon,
    status, lastUpdate: m.lastUpdate, ETA: m.eta, elapsedTime: now - m.invitedAt,
  };
}

function meetingPoint(s) {
  const mp = s.meetingPoint;
  if (!mp || !mp.followDeviceId) return mp;
  const f = s.members.get(mp.followDeviceId);
  return { followDeviceId: mp.followDeviceId, name: nameOf(users.get(mp.followDeviceId)), lat: f.lat, lon: f.lon };
}

const unread = (s, m) => s.messages.slice(m.read).filter((x) => x.fromDeviceId !== m.deviceId);
const unheard = (s, m) => s.voice.filter((v) => v.pending.has(m.deviceId));

function message(s, user, fields) {
  const m = Object.assign({ id: nextId(), date: iso(Date.now()), fromDeviceId: user.deviceId, senderName: nameOf(user), senderPicUri: user.pictureUrl }, fields);
  (fields.vmsg ? s.voice : s.messages).push(m);
  return m;
}

function voice(s, user, vmsg) {
  const v = message(s, user, { vmsg: [vmsg] });
  v.pending = new Set(actives(s).map((m) => m.deviceId).filter((d) => d !== user.deviceId));
  return v;
}

const voiceJson = (v) => ({ id: v.id, date: v.date, fromDeviceId: v.fromDeviceId, senderName: v.senderName, senderPicUri: v.senderPicUri, vmsg: v.vmsg });

function storeFile(file, base) {
  if (!file || !file.body.length) fail(400, 'attachment is missing');
  const ext = path.extname(file.filename || '').toLowerCase() || (file.type === 'image/png' ? '.png' : '.jpg');
  const name = nextId() + ext;
  files.set(name, { type: file.type, body: file.body });
  return `${base}/files/${name}`;
}

// ---- the app's API: each handler gets the request's params (query and body) and answers the payload

const api = {
  'PUT /api/user/register'(p) {
    const phone = fullPhone(p.phoneNumber, p.countryCode);
    const code = String(crypto.randomInt(1000, 10000));
    codes.set(phone, code);
    log(`SMS to ${phone}: ${code} is your SeeYoo verification code`);
    return null;
  },
  'POST /api/user/verify'(p) {
    const phone = fullPhone(p.phoneNumber, p.countryCode);
    if (!codes.has(phone) || codes.get(phone) !== String(p.code).trim()) fail(400, 'Invalid verification code');
    codes.delete(phone);
    let u = byPhone.get(phone);
    if (!u) {
      u = { deviceId: crypto.randomBytes(4).toString('hex') + phone, phone, name: null, pictureUrl: null, pushId: null, sessionId: null };
      users.set(u.deviceId, u);
      byPhone.set(phone, u);
    }
    return { deviceId: u.deviceId };
  },
  'POST /api/user/connect'(p, base) {
    const u = who(p.deviceId);
    const version = num(p.appVersion) || 0;
    const upgrade = version < data.app.minVersion ? '2' : version < data.app.latestVersion ? '1' : '0';
    const s = u.sessionId && sessions.get(u.sessionId);
    const m = s && s.members.get(u.deviceId);
    const news = m ? unread(s, m) : [];
    return {
      USER_ID: u.phone, PUSH_ID: u.pushId, TRIAL: false, UPGRADE: upgrade,
      UPGRADE_MESSAGE: upgrade === '0' ? null : data.app.upgradeMessage,
      BASE_RESOURCE_URL: base + '/files/', TOTAL_TIME_FOR_INVITATION: data.app.invitationSeconds, DELTA_T: Date.now(),
      Total_Number_Of_Unread_Chat_Messages: news.filter((x) => x.messageText != null).length,
      Total_Number_Of_Unread_Picture_Messages: news.filter((x) => x.pictureUrl != null).length,
      Total_Number_Of_Unread_Video_Messages: 0,
      Total_Number_Of_Unread_Voice_Messages: m ? unheard(s, m).length : 0,
      ACTIVE_SESSION: s ? s.id : '0',
      ActiveService: services.find((x) => x.clientPhone === u.phone && /^(Active|Pending)$/.test(x.status)),
    };
  },
  'POST /api/user/update'(p, base, files) {
    const u = who(p.deviceId);
    if (p.name) u.name = p.name;
    if (files.attachment) u.pictureUrl = storeFile(files.attachment, base);
    return { pictureUrl: u.pictureUrl };
  },
  'GET /api/user/profile'(p) {
    const u = users.get(p.deviceId) || fail(404, 'User not found');
    return { name: u.name, pictureUrl: u.pictureUrl };
  },
  'POST /api/user/pushid'(p) {
    who(p.deviceId).pushId = p.pushId;
    return null;
  },
  'POST /api/user/sync'(p) {
    who(p.deviceId);
    return (p.contacts || []).map((c) => serverContact(c, userOfContact(c)));
  },

  'POST /api/session/create'(p) {
    const u = who(p.deviceId);
    const service = p.serviceId ? services.find((x) => x.serviceId === p.serviceId) || fail(404, 'Service not found') : null;
    const s = { id: String(nextId()), serviceId: p.serviceId || null, ended: false, meetingPoint: null, members: new Map(), messages: [], voice: [] };
    sessions.set(s.id, s);
    const me = newMember(s, u, 'active');
    setPosition(me, p);
    s.meetingPoint = { lat: me.lat, lon: me.lon, name: nameOf(u) }; // a session meets at its creator's place until one is set
    const client = service && byPhone.get(service.clientPhone);
    if (service) service.status = 'Active';
    if (client && client !== u) {
      newMember(s, client, 'active');
      push(client.deviceId, { Code: 9, SessionId: s.id, ServiceID: service.serviceId, Text: `${nameOf(u)} started your session` });
    }
    return { sessionId: s.id };
  },
  'POST /api/session/bulk-invite'(p) {
    const u = who(p.deviceId);
    const s = sessionOf(p);
    activeMember(s, u);
    const out = [];
    for (const c of p.contacts || []) {
      if (!contactPhones(c).length) continue;
      const other = userOfContact(c);
      if (other && other !== u && !s.members.has(other.deviceId)) invite(s, u, other);
      out.push(serverContact(c, other));
    }
    return out;
  },
  'POST /api/session/accept'(p) {
    const u = who(p.deviceId);
    const s = sessionOf(p);
    const m = s.members.get(u.deviceId);
    if (s.ended || !m) fail(404, 'The invitation is no longer valid');
    if (m.state !== 'active') activate(s, u, m);
    setPosition(m, p);
    return { sessionId: s.id };
  },
  'POST /api/session/join'(p) {
    const u = who(p.deviceId);
    const s = sessions.get(String(p.sessionId));
    const inviter = s && s.members.get(p.invitedByDeviceId);
    if (!s || s.ended || !inviter || inviter.state !== 'active') return { sessionId: '0' };
    const m = s.members.get(u.deviceId);
    if (m) { if (m.state !== 'active') activate(s, u, m); setPosition(m, p); }
    else setPosition(newMember(s, u, 'active', { invitedBy: p.invitedByDeviceId }), p);
    return { sessionId: s.id };
  },
  'POST /api/session/ignore'(p) {
    const u = who(p.deviceId);
    const s = sessionOf(p);
    const m = s.members.get(u.deviceId);
    if (m && m.state === 'invited') { clearTimeout(m.timer); s.members.delete(u.deviceId); }
    return null;
  },
  'POST /api/session/quit'(p) {
    const u = who(p.deviceId);
    const s = sessionOf(p);
    if (!s.ended) { activeMember(s, u); leave(s, u); }
    return null;
  },
  'POST /api/session/status'(p) {
    const u = who(p.deviceId);
    const s = sessionOf(p);
    if (s.ended) return { currentSessionId: '0', participants: [] };
    const me = activeMember(s, u);
    setPosition(me, p);
    const news = unread(s, me);
    return {
      currentSessionId: s.id, meetingPoint: meetingPoint(s),
      participants: [...s.members.keys()].map((d) => participant(s, d)),
      numberOfNewChatMessages: news.filter((x) => x.messageText != null).length,
      numberOfNewPictureMessages: news.filter((x) => x.pictureUrl != null).length,
      numberOfNewVideoMessages: 0,
      numberOfNewVoiceMessages: unheard(s, me).length,
    };
  },
  'POST /api/session/meeting'(p) {
    const s = sessionOf(p);
    activeMember(s, who(p.deviceId));
    const lat = num(p.lat), lon = num(p.lon);
    if (lat == null || lon == null) fail(400, 'lat and lon are required');
    s.meetingPoint = { lat, lon, name: p.name, address: p.address };
    return null;
  },
  'POST /api/session/dynamic-meeting'(p) {
    const s = sessionOf(p);
    activeMember(s, who(p.deviceId));
    const f = s.members.get(p.follow_user_id);
    if (!f || f.state !== 'active') fail(400, 'The followed user is not in this session');
    s.meetingPoint = { followDeviceId: p.follow_user_id };
    return null;
  },
  'GET /api/session'(p) {
    return { sessionId: who(p.deviceId).sessionId || '0' };
  },
  'GET /api/invitations'(p) {
    const u = who(p.deviceId);
    const out = [];
    for (const s of sessions.values()) {
      const m = s.members.get(u.deviceId);
      if (s.ended || !m || m.state !== 'invited') continue;
      const by = participant(s, m.invitedBy);
      out.push({
        sessionId: s.id, invitedBy: by,
        timeToAccept: Math.max(0, m.invitedAt + data.app.invitationSeconds * 1000 - Date.now()),
        meetingPoint: meetingPoint(s), listOfParticipants: actives(s).map((x) => participant(s, x.deviceId)),
      });
    }
    return out;
  },

  'GET /api/messages'(p) {
    const u = who(p.deviceId); // the device first (401), as the other calls do
    const s = sessionOf(p);
    const me = activeMember(s, u);
    const news = unread(s, me);
    me.read = s.messages.length;
    return {
      listOfTextMessages: news.filter((x) => x.messageText != null),
      listOfPictureMessages: news.filter((x) => x.pictureUrl != null),
    };
  },
  'POST /api/messages/text'(p) {
    const u = who(p.fromDeviceId);
    const s = sessionOf(p);
    activeMember(s, u);
    if (!p.messageText) fail(400, 'messageText is missing');
    const m = message(s, u, { messageText: p.messageText });
    for (const x of actives(s)) if (x.deviceId !== u.deviceId) push(x.deviceId, { Code: 3, SessionId: s.id, Text: `${nameOf(u)}: ${p.messageText}` });
    return { id: m.id };
  },
  'POST /api/messages/picture'(p, base, files) {
    const u = who(p.fromDeviceId);
    const s = sessionOf(p);
    activeMember(s, u);
    const m = message(s, u, { pictureUrl: storeFile(files.attachment, base) });
    for (const x of actives(s)) if (x.deviceId !== u.deviceId) push(x.deviceId, { Code: 3, SessionId: s.id, Text: `${nameOf(u)} sent a picture` });
    return { id: m.id, pictureUrl: m.pictureUrl };
  },
  'POST /api/messages/voice'(p) {
    const u = who(p.fromDeviceId);
    const s = sessionOf(p);
    activeMember(s, u);
    if (!p.byteArrayVoiceMessage) fail(400, 'byteArrayVoiceMessage is missing');
    const v = voice(s, u, p.byteArrayVoiceMessage);
    v.pending.forEach((d) => push(d, { Code: 2, SessionId: s.id, Text: `${nameOf(u)} sent a voice message` }));
    return { id: v.id };
  },
  'GET /api/messages/voice'(p) {
    const s = sessionOf(p);
    const me = activeMember(s, who(p.deviceId));
    const list = unheard(s, me);
    list.forEach((v) => v.pending.delete(me.deviceId));
    return list.map(voiceJson);
  },

  'GET /api/servicerequest/getClientActiveService'(p) {
    const u = who(p.deviceId);
    return services.filter((x) => x.clientPhone === u.phone && /^(Active|Pending)$/.test(x.status));
  },
  'GET /api/company/getClientAppCustomization'(p) {
    who(p.deviceId);
    const service = services.find((x) => x.serviceId === p.serviceId);
    // The app reads the payload even from an error reply, so one without a company is sent.
    if (!service || !data.companies[service.companyId]) fail(404, 'Service not found', { isActive: false });
    return Object.assign({}, data.companies[service.companyId], {
      companyId: service.companyId, isActive: /^(Active|Pending)$/.test(service.status),
    });
  },
};

// ---- the Google web APIs, in Google's own reply shapes

const SPEED = { driving: 50 / 3.6, bicycling: 15 / 3.6, walking: 5 / 3.6, transit: 30 / 3.6 }; // m/s
const PAGE = 20;

function latLng(s) {
  const a = String(s || '').split(',').map((x) => (x.trim() === '' ? NaN : Number(x)));
  return a.length === 2 && a.every(isFinite) ? { lat: a[0], lng: a[1] } : null;
}

function distance(a, b) { // great-circle distance in metres
  const r = Math.PI / 180;
  const h = Math.sin((b.lat - a.lat) * r / 2) ** 2 + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.sin((b.lng - a.lng) * r / 2) ** 2;
  return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
}

function trip(a, b, mode) {
  const m = distance(a, b);
  const sec = Math.round(m / (SPEED[mode] || SPEED.driving));
  return {
    distance: { value: m, text: m < 1000 ? `${m} m` : `${(m / 1000).toFixed(1)} km` },
    duration: { value: sec, text: `${Math.max(1, Math.round(sec / 60))} mins` },
  };
}

function polyline(points) { // Google's encoded polyline format
  let out = '', lastLat = 0, lastLng = 0;
  const enc = (v) => {
    v = v < 0 ? ~(v << 1) : v << 1;
    while (v >= 0x20) { out += String.fromCharCode((0x20 | (v & 0x1f)) + 63); v >>= 5; }
    out += String.fromCharCode(v + 63);
  };
  for (const p of points) {
    const lat = Math.round(p.lat * 1e5), lng = Math.round(p.lng * 1e5);
    enc(lat - lastLat); enc(lng - lastLng);
    lastLat = lat; lastLng = lng;
  }
  return out;
}

const matches = (pl, text) => {
  const hay = `${pl.name} ${pl.address}`.toLowerCase();
  return String(text).toLowerCase().split(/\s+/).filter(Boolean).every((w) => hay.includes(w));
};
const near = (list, q) => {
  const at = latLng(q.location);
  return at ? list.slice().sort((a, b) => distance(at, a) - distance(at, b)) : list;
};
const place = (pl, fields) => Object.assign({ place_id: pl.place_id, name: pl.name, geometry: { location: { lat: pl.lat, lng: pl.lng } }, types: ['point_of_interest'] }, fields);

function results(list, q, fields) {
  const offset = q.pagetoken ? Number(String(q.pagetoken).replace(/^page-/, '')) : 0;
  if (!Number.isInteger(offset) || offset < 0) return { status: 'INVALID_REQUEST', results: [] };
  const page = list.slice(offset, offset + PAGE);
  const reply = { html_attributions: [], status: page.length ? 'OK' : 'ZERO_RESULTS', results: page.map((pl) => place(pl, fields(pl))) };
  if (offset + PAGE < list.length) reply.next_page_token = 'page-' + (offset + PAGE);
  return reply;
}

const google = {
  '/maps/api/directions/json'(q) {
    if (!q.origin || !q.destination) return { status: 'INVALID_REQUEST', routes: [] };
    const a = latLng(q.origin), b = latLng(q.destination);
    if (!a || !b) return { status: 'NOT_FOUND', routes: [] };
    const leg = Object.assign(trip(a, b, q.mode), { start_location: a, end_location: b, steps: [] });
    return { status: 'OK', routes: [{ summary: 'straight line', legs: [leg], overview_polyline: { points: polyline([a, b]) } }] };
  },
  '/maps/api/distancematrix/json'(q) {
    if (!q.origins || !q.destinations) return { status: 'INVALID_REQUEST', rows: [] };
    const origins = q.origins.split('|'), dests = q.destinations.split('|');
    return {
      status: 'OK', origin_addresses: origins, destination_addresses: dests,
      rows: origins.map(latLng).map((a) => ({
        elements: dests.map(latLng).map((b) => (a && b ? Object.assign({ status: 'OK' }, trip(a, b, q.mode)) : { status: 'NOT_FOUND' })),
      })),
    };
  },
  '/maps/api/place/nearbysearch/json'(q) {
    const at = latLng(q.location);
    if (!at && !q.pagetoken) return { status: 'INVALID_REQUEST', results: [] };
    const radius = num(q.radius) || 50000, word = q.keyword || q.name;
    const list = at ? places.filter((pl) => distance(at, pl) <= radius && (!word || matches(pl, word))) : [];
    return results(near(list, q), q, (pl) => ({ vicinity: pl.address }));
  },
  '/maps/api/place/textsearch/json'(q) {
    if (!q.query && !q.pagetoken) return { status: 'INVALID_REQUEST', results: [] };
    return results(near(places.filter((pl) => matches(pl, q.query || '')), q), q, (pl) => ({ formatted_address: pl.address }));
  },
  '/maps/api/place/details/json'(q) {
    if (!q.placeid && !q.place_id) return { status: 'INVALID_REQUEST' };
    const pl = places.find((x) => x.place_id === (q.placeid || q.place_id));
    if (!pl) return { status: 'NOT_FOUND', html_attributions: [] };
    return { status: 'OK', html_attributions: [], result: place(pl, { formatted_address: pl.address, vicinity: pl.address }) };
  },
  '/maps/api/place/autocomplete/json'(q) {
    if (!q.input) return { status: 'INVALID_REQUEST', predictions: [] };
    const predictions = near(places.filter((pl) => matches(pl, q.input)), q).slice(0, 5).map((pl) => ({
      description: `${pl.name}, ${pl.address}`, place_id: pl.place_id, types: ['point_of_interest'],
      structured_formatting: { main_text: pl.name, secondary_text: pl.address },
    }));
    return { status: predictions.length ? 'OK' : 'ZERO_RESULTS', predictions };
  },
  '/v1/snapToRoads'(q, res) {
    const points = String(q.path || '').split('|').map(latLng);
    if (!q.path || points.some((x) => !x)) {
      res.statusCode = 400;
      return { error: { code: 400, message: 'Invalid value for path', status: 'INVALID_ARGUMENT' } };
    }
    // No road data here: each point is its own snapped point.
    return { snappedPoints: points.map((x, i) => ({ location: { latitude: x.lat, longitude: x.lng }, originalIndex: i })) };
  },
};

// ---- HTTP

function parseBody(buf, type = '') {
  if (!buf.length) return { fields: {}, files: {} };
  if (type.startsWith('application/json')) return { fields: JSON.parse(buf.toString('utf8')), files: {} };
  if (type.startsWith('application/x-www-form-urlencoded')) return { fields: Object.fromEntries(new URLSearchParams(buf.toString('utf8'))), files: {} };
  const b = /boundary=(?:"([^"]+)"|([^;\s]+))/.exec(type);
  if (!type.startsWith('multipart/form-data') || !b) fail(400, 'Unsupported body');
  const out = { fields: {}, files: {} };
  const sep = Buffer.from('--' + (b[1] || b[2]));
  for (let pos = buf.indexOf(sep), next; pos >= 0; pos = next) {
    const start = pos + sep.length + 2;
    next = buf.indexOf(sep, start);
    if (next < 0) break;
    const part = buf.subarray(start, next - 2);
    const split = part.indexOf('\r\n\r\n');
    const head = part.subarray(0, split).toString('utf8'), body = part.subarray(split + 4);
    const name = /;\s*name="([^"]*)"/.exec(head), file = /filename="([^"]*)"/.exec(head), ct = /content-type:\s*([^\r\n;]+)/i.exec(head);
    if (split < 0 || !name) continue;
    if (file) out.files[name[1]] = { filename: file[1], type: ct ? ct[1].trim() : 'application/octet-stream', body: Buffer.from(body) };
    else out.fields[name[1]] = body.toString('utf8');
  }
  return out;
}

function send(res, status, obj) {
  const body = JSON.stringify(obj);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

async function handle(req, res) {
  const url = new URL(req.url, 'https://localhost');
  const route = url.pathname.replace(/\/+/g, '/').replace(/(.)\/$/, '$1');
  const base = 'https://' + (req.headers.host || 'localhost');
  const chunks = [];
  for await (const c of req) chunks.push(c);
  try {
    const q = Object.fromEntries(url.searchParams);
    if (google[route]) {
      const out = google[route](q, res);
      send(res, res.statusCode, out);
    } else if (req.method === 'GET' && route.startsWith('/files/') && files.has(route.slice(7))) {
      const f = files.get(route.slice(7));
      res.writeHead(200, { 'Content-Type': f.type, 'Content-Length': f.body.length });
      res.end(f.body);
    } else {
      const handler = api[`${req.method} ${route}`] || fail(404, 'Not found');
      const body = parseBody(Buffer.concat(chunks), req.headers['content-type']);
      send(res, 200, { code: 200, message: 'OK', payload: handler(Object.assign(q, body.fields), base, body.files) });
    }
  } catch (e) {
    const status = e instanceof Fail ? e.code : e instanceof SyntaxError ? 400 : 500;
    if (status === 500) log(e.stack);
    send(res, status, { code: status, message: e.message, payload: e.payload || null });
  }
  log(`${req.method} ${route} ${res.statusCode}`);
}

// ---- socket.io: pushes (sMessage) and the live session events

function startSockets(server) {
  const io = new Server(server, { allowEIO3: true, serveClient: false });
  io.on('connection', (socket) => {
    const deviceId = socket.handshake.query.deviceId;
    const u = users.get(deviceId);
    if (!u) { log(`socket refused for ${deviceId}`); socket.disconnect(true); return; }
    if (!sockets.has(deviceId)) sockets.set(deviceId, new Set());
    sockets.get(deviceId).add(socket);
    log(`socket connected: ${deviceId}`);
    (outbox.get(deviceId) || []).forEach((p) => socket.emit('sMessage', p));
    outbox.delete(deviceId);
    const others = (p) => {
      const s = sessions.get(String(p && p.sessionId));
      const m = s && s.members.get(deviceId);
      return s && !s.ended && m && m.state === 'active' ? { s, to: actives(s).filter((x) => x.deviceId !== deviceId) } : null;
    };
    socket.on('typing', (p) => {
      const t = others(p);
      if (t) t.to.forEach((x) => (sockets.get(x.deviceId) || []).forEach((o) => o.emit('typing', { sessionId: t.s.id, deviceId })));
    });
    socket.on('pttMessage', (p) => {
      const t = others(p);
      if (!t || !p.vmsg) return;
      const v = voice(t.s, u, p.vmsg);
      log(`pttMessage ${v.id} from ${deviceId} in session ${t.s.id}`);
      for (const d of v.pending) {
        const set = sockets.get(d);
        if (set && set.size) set.forEach((o) => o.emit('sMessage', { MID: 'v' + v.id, SessionId: t.s.id, vmsg: p.vmsg, fromDeviceId: deviceId, msgId: String(v.id) }));
        else push(d, { Code: 2, SessionId: t.s.id, Text: `${nameOf(u)} sent a voice message` });
      }
    });
    socket.on('vmsgAck', (p) => {
      for (const s of sessions.values()) for (const v of s.voice) if (String(v.id) === String(p && p.msgId)) v.pending.delete(deviceId);
    });
    socket.on('disconnect', () => {
      sockets.get(deviceId).delete(socket);
      log(`socket disconnected: ${deviceId}`);
    });
  });
}

const certs = path.join(__dirname, 'certs');
const server = https.createServer({ key: fs.readFileSync(path.join(certs, 'key.pem')), cert: fs.readFileSync(path.join(certs, 'cert.pem')) }, (req, res) => {
  handle(req, res).catch((e) => { log(e.stack); res.destroy(); });
});
startSockets(server);
server.on('error', (e) => { console.error(`stub server: ${e.message}`); process.exit(1); });
server.listen(PORT, () => {
  if (LOG !== '-') fs.writeFileSync(LOG, `listening on ${PORT}\n`); // each run's log holds that run only
  console.log(`listening on ${PORT}`);
});
