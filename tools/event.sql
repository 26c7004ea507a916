-- The SWE16 event database. Build: sqlite3 src/main/assets/data/swe16_1.jet < tools/event.sql
-- (remove the old file first). Times are HH:mm, dates yyyy-MM-dd, id lists "id,id".
PRAGMA page_size = 512;
CREATE TABLE agenda (id TEXT PRIMARY KEY, title TEXT DEFAULT '', date TEXT DEFAULT '', start TEXT DEFAULT '',
  stop TEXT DEFAULT '', location TEXT DEFAULT '', sessionnum TEXT DEFAULT '', category TEXT DEFAULT '',
  parentid TEXT DEFAULT '', description TEXT DEFAULT '', speakers TEXT DEFAULT '', orgs TEXT DEFAULT '',
  media TEXT DEFAULT '', ordering INTEGER DEFAULT 0, metaid3 TEXT DEFAULT '');
CREATE TABLE speakers (id TEXT PRIMARY KEY, first TEXT DEFAULT '', last TEXT DEFAULT '', title TEXT DEFAULT '',
  org TEXT DEFAULT '', image TEXT DEFAULT '', description TEXT DEFAULT '');
CREATE TABLE exhibitors (id TEXT PRIMARY KEY, name TEXT DEFAULT '', booth TEXT DEFAULT '', image TEXT DEFAULT '',
  description TEXT DEFAULT '');
CREATE TABLE media (id TEXT PRIMARY KEY, title TEXT DEFAULT '', type TEXT DEFAULT '', url TEXT DEFAULT '');
CREATE TABLE categories (id TEXT PRIMARY KEY, title TEXT DEFAULT '', color TEXT DEFAULT '', image TEXT DEFAULT '');
CREATE TABLE maps (id TEXT PRIMARY KEY, title TEXT DEFAULT '', image TEXT DEFAULT '', location TEXT DEFAULT '');

INSERT INTO categories VALUES ('keynote', 'Keynote', '#7D3C98', 'urn:norbera:all:file:res:keynote'),
  ('workshop', 'Workshop', '#1E8449', 'urn:norbera:all:file:res:workshop');
INSERT INTO maps VALUES ('hall', 'Main Hall', '', 'Main Hall');
INSERT INTO speakers (id, first, last, title, org) VALUES ('s1', 'Ada', 'Lind', 'Chief Engineer', 'Nordic Power'),
  ('s2', 'Maria', 'Berg', 'Professor', 'City University');
INSERT INTO exhibitors (id, name, booth) VALUES ('e1', 'Nordic Power', 'B12');
INSERT INTO media (id, title, type, url) VALUES ('m1', 'Keynote slides', 'pdf', 'http://127.0.0.1:8888/doc/keynote.pdf');
INSERT INTO agenda (id, title, date, start, stop, location, sessionnum, category, description, speakers, orgs, media)
  VALUES ('a1', 'Opening Keynote', '2026-12-15', '09:00', '10:00', 'Main Hall', '100', 'Keynote',
  'Welcome to SWE16 and a look at the year ahead.', 's1', 'e1', 'm1');
INSERT INTO agenda (id, title, date, start, stop, location, sessionnum, category, description, speakers)
  VALUES ('a2', 'Career Workshops', '2026-12-15', '10:30', '12:00', 'Room 201', '200', 'Workshop',
  'Two short workshops on building an engineering career.', 's2');
INSERT INTO agenda (id, title, date, start, stop, location, sessionnum, category, parentid, speakers)
  VALUES ('a2-1', 'Negotiating Your Offer', '2026-12-15', '10:30', '11:15', 'Room 201', '201', 'Workshop', 'a2', 's2'),
  ('a2-2', 'Leading Technical Teams', '2026-12-15', '11:15', '12:00', 'Room 201', '202', 'Workshop', 'a2', 's1');
