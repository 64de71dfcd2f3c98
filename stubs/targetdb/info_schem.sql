-- Stand-in for the target database's own catalog (schema INFO_SCHEM), defined over PostgreSQL's
-- catalogs, for the stand-in driver stubs/com/fenvevo/Driver.java (jdbc:oscar://...). The driver
-- applies this script to a database the first time it connects to it; by hand:
--   psql -h 127.0.0.1 -U fenvevo -d <db> -f stubs/targetdb/info_schem.sql
-- Only what the programs read is here. Names are as PostgreSQL stores them; the catalog's own
-- objects show upper-case (INFO_SCHEM, V_SYS_PROC, ...), and PostgreSQL's own schemas (pg_*,
-- information_schema) are not shown. PL/pgSQL plays the target's procedural language 'ploscar'.
-- Object kinds the stand-in has none of (full-text indexes, synonyms, packages, PL object types,
-- materialized view logs) have empty catalog tables.
SET client_min_messages TO warning;
DROP SCHEMA IF EXISTS info_schem CASCADE;
CREATE SCHEMA info_schem;
SET search_path TO info_schem, pg_catalog;

-- server parameters of the target (read with SHOW, set with SET; see OscarJdbc2Connection)
DO $$ BEGIN
  EXECUTE format('ALTER DATABASE %I SET target.compatable_dbms = ''0''', current_database());
  PERFORM set_config('target.compatable_dbms', '0', false);
END $$;

-- the target's type names PostgreSQL lacks, as domains over PostgreSQL's types (BLOB, BINARY and
-- VARBINARY bytea, CLOB text, TINYINT smallint, "CHAR" the one-byte "char" of the catalog's
-- kinds); the tool writes them unquoted, so they are stored in lower case. They live in schema
-- info_types, which this script never drops (tables use them); the driver puts it on the search
-- path and leaves out the length after these names (a domain takes none).
CREATE SCHEMA IF NOT EXISTS info_types;
DO $$ DECLARE d text[]; BEGIN
  FOREACH d SLICE 1 IN ARRAY ARRAY[['blob', 'bytea'], ['binary', 'bytea'], ['varbinary', 'bytea'], ['clob', 'text'],
                                   ['tinyint', 'smallint'], ['CHAR', '"char"']] LOOP
    IF to_regtype(format('info_types.%I', d[1])) IS NULL THEN
      EXECUTE format('CREATE DOMAIN info_types.%I AS %s', d[1], d[2]);
    END IF;
  END LOOP;
END $$;

CREATE VIEW dual AS SELECT 'X'::varchar(1) AS dummy;
CREATE FUNCTION version() RETURNS text LANGUAGE sql STABLE
  AS $$ SELECT 'target database stand-in on PostgreSQL ' || split_part(current_setting('server_version'), ' ', 1) $$;
CREATE FUNCTION decode(v anycompatible, k anycompatible, r text, d text) RETURNS text LANGUAGE sql IMMUTABLE
  AS $$ SELECT CASE WHEN v = k THEN r ELSE d END $$;
CREATE FUNCTION locate(sub text, str text) RETURNS integer LANGUAGE sql IMMUTABLE AS $$ SELECT strpos(str, sub) $$;

-- names: the catalog's own objects upper-case, all others as stored
CREATE FUNCTION sys_name(nsp name, obj name) RETURNS text LANGUAGE sql IMMUTABLE
  AS $$ SELECT CASE WHEN nsp = 'info_schem' THEN upper(obj) ELSE obj::text END $$;

CREATE VIEW v_sys_namespace AS
  SELECT n.oid, sys_name(n.nspname, n.nspname) AS nspname, n.nspowner
  FROM pg_namespace n WHERE n.nspname !~ '^pg_' AND n.nspname NOT IN ('information_schema', 'info_types');

CREATE VIEW v_sys_user AS SELECT oid AS usesysid, rolname AS usename FROM pg_roles;

-- relkind: PostgreSQL's partitioned table 'p' is the target's 'f'; foreign tables are left out
CREATE VIEW v_sys_class AS
  SELECT c.oid, sys_name(n.nspname, c.relname) AS relname, c.relnamespace,
         CASE c.relkind WHEN 'p' THEN 'f' ELSE c.relkind END::"char" AS relkind,
         c.relowner, c.relam, c.relfilenode AS relsid, c.reltuples
  FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace
  WHERE c.relkind <> 'f' AND n.nspname !~ '^pg_' AND n.nspname <> 'information_schema';

CREATE VIEW v_sys_attribute AS
  SELECT a.attrelid, sys_name(n.nspname, a.attname) AS attname, a.attnum, a.atttypid, a.atttypmod,
         a.attisdropped, a.attidentity <> '' AS attisauto
  FROM pg_attribute a JOIN v_sys_class c ON c.oid = a.attrelid JOIN pg_namespace n ON n.oid = c.relnamespace;

CREATE VIEW v_sys_type AS SELECT oid, typname FROM pg_type;

-- column type names as the target spells them, in words PostgreSQL also takes (info_types: BLOB, ...)
CREATE FUNCTION sys_type_name(t oid) RETURNS text LANGUAGE sql STABLE AS $$
  SELECT CASE WHEN y.typnamespace = 'info_types'::regnamespace THEN upper(y.typname) ELSE
         CASE format_type(t, NULL)
           WHEN 'character varying' THEN 'VARCHAR' WHEN 'character' THEN 'CHAR'
           WHEN 'timestamp without time zone' THEN 'TIMESTAMP' WHEN 'time without time zone' THEN 'TIME'
           WHEN 'bit varying' THEN 'VARBIT'
           ELSE upper(format_type(t, NULL)) END END FROM pg_type y WHERE y.oid = t $$;

-- a default taking a sequence reads as the target writes it, with NEXTVAL in upper case
CREATE VIEW v_sys_columns AS
  SELECT sys_name(n.nspname, n.nspname) AS table_schem, sys_name(n.nspname, c.relname) AS table_name,
         sys_name(n.nspname, a.attname) AS column_name, sys_type_name(a.atttypid) AS type_name,
         CASE WHEN a.atttypid IN ('varchar'::regtype, 'bpchar'::regtype) AND a.atttypmod > 4 THEN a.atttypmod - 4
              WHEN a.atttypid IN ('bit'::regtype, 'varbit'::regtype) THEN a.atttypmod
              WHEN a.atttypid = 'numeric'::regtype THEN CASE WHEN a.atttypmod > 4 THEN ((a.atttypmod - 4) >> 16) & 65535 ELSE -1 END
              WHEN a.atttypid = 'int2'::regtype THEN 5 WHEN a.atttypid = 'int4'::regtype THEN 10
              WHEN a.atttypid = 'int8'::regtype THEN 19 END AS column_size,
         CASE WHEN a.atttypid = 'numeric'::regtype AND a.atttypmod > 4 THEN (a.atttypmod - 4) & 65535 END AS decimal_digits,
         CASE WHEN a.attnotnull THEN 0 ELSE 1 END AS nullable,
         regexp_replace(pg_get_expr(d.adbin, d.adrelid), '^nextval\(', 'NEXTVAL(') AS column_def, a.attnum AS ordinal_position,
         col_description(c.oid, a.attnum) AS remarks
  FROM pg_attribute a JOIN pg_class c ON c.oid = a.attrelid JOIN pg_namespace n ON n.oid = c.relnamespace
  LEFT JOIN pg_attrdef d ON d.adrelid = a.attrelid AND d.adnum = a.attnum
  WHERE c.relkind IN ('r', 'p', 'v', 'm') AND NOT a.attisdropped
    AND n.nspname !~ '^pg_' AND n.nspname <> 'information_schema';

CREATE VIEW v_sys_tables AS
  SELECT sys_name(n.nspname, n.nspname) AS table_schem, sys_name(n.nspname, c.relname) AS table_name,
         CASE c.relkind WHEN 'v' THEN 'VIEW' WHEN 'm' THEN 'MATERIALIZED VIEW' ELSE 'TABLE' END AS table_type,
         obj_description(c.oid, 'pg_class') AS remarks
  FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace
  WHERE c.relkind IN ('r', 'p', 'v', 'm') AND n.nspname !~ '^pg_' AND n.nspname <> 'information_schema';

CREATE VIEW v_sys_views AS
  SELECT n.nspname AS schemaname, c.relname AS viewname, pg_get_viewdef(c.oid) AS definition
  FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace
  WHERE c.relkind = 'v' AND n.nspname !~ '^pg_' AND n.nspname <> 'information_schema' AND n.nspname <> 'info_schem';

-- storage: PostgreSQL has no extents or PCTFREE/PCTUSED; LOGGINGMODE 0 is an unlogged table
CREATE VIEW v_segment_info AS
  SELECT c.relfilenode AS segid, c.oid AS relid, '0'::text AS type, NULL::bigint AS initsize,
         NULL::bigint AS next, NULL::bigint AS maxsize, NULL::integer AS pctfree, NULL::integer AS pctused,
         CASE c.relpersistence WHEN 'u' THEN 0 ELSE 1 END AS loggingmode, pg_relation_size(c.oid) AS size
  FROM v_sys_class v JOIN pg_class c ON c.oid = v.oid WHERE c.relkind IN ('r', 'm');

CREATE VIEW v_sys_index AS
  SELECT indexrelid, indrelid, indisunique, indisprimary, indkey, indclass FROM pg_index;
CREATE VIEW sys_opclass AS SELECT oid, opcname FROM pg_opclass;
CREATE VIEW sys_depend AS SELECT objid, refobjid, deptype FROM pg_depend;
CREATE VIEW sys_rewrite AS SELECT oid, ev_class FROM pg_rewrite;

CREATE VIEW sys_constraint AS SELECT oid, contype FROM pg_constraint;
CREATE VIEW v_sys_constraint AS
  SELECT conname, contype, conrelid, conkey,
         CASE WHEN contype = 'c' THEN pg_get_expr(conbin, conrelid) END AS consrc, convalidated AS conenable
  FROM pg_constraint;

CREATE VIEW v_sys_primary_keys AS
  SELECT n.nspname AS table_schem, c.relname AS table_name, a.attname AS column_name,
         k.seq::smallint AS key_seq, con.conname AS pk_name
  FROM pg_constraint con CROSS JOIN LATERAL unnest(con.conkey) WITH ORDINALITY AS k(attnum, seq)
  JOIN pg_class c ON c.oid = con.conrelid JOIN pg_namespace n ON n.oid = c.relnamespace
  JOIN pg_attribute a ON a.attrelid = con.conrelid AND a.attnum = k.attnum
  WHERE con.contype = 'p';

-- rules and deferrability as JDBC codes (0 cascade, 1 restrict, 2 set null, 3 no action,
-- 4 set default; 5 initially deferred, 6 initially immediate, 7 not deferrable)
CREATE VIEW v_sys_foreign_keys AS
  SELECT pn.nspname AS pktable_schem, pc.relname AS pktable_name, pa.attname AS pkcolumn_name,
         fn.nspname AS fktable_schem, fc.relname AS fktable_name, fa.attname AS fkcolumn_name,
         k.seq::smallint AS key_seq, con.conname AS fk_name,
         position(con.confupdtype::text IN 'crnad') - 1 AS update_rule,
         position(con.confdeltype::text IN 'crnad') - 1 AS delete_rule,
         CASE WHEN NOT con.condeferrable THEN 7 WHEN con.condeferred THEN 5 ELSE 6 END AS deferrability
  FROM pg_constraint con CROSS JOIN LATERAL unnest(con.conkey, con.confkey) WITH ORDINALITY AS k(fkatt, pkatt, seq)
  JOIN pg_class fc ON fc.oid = con.conrelid JOIN pg_namespace fn ON fn.oid = fc.relnamespace
  JOIN pg_class pc ON pc.oid = con.confrelid JOIN pg_namespace pn ON pn.oid = pc.relnamespace
  JOIN pg_attribute fa ON fa.attrelid = con.conrelid AND fa.attnum = k.fkatt
  JOIN pg_attribute pa ON pa.attrelid = con.confrelid AND pa.attnum = k.pkatt
  WHERE con.contype = 'f';

CREATE FUNCTION sys_get_indexdef(oid) RETURNS text LANGUAGE sql STABLE AS $$ SELECT pg_get_indexdef($1) $$;
CREATE FUNCTION sys_get_viewdef(oid) RETURNS text LANGUAGE sql STABLE AS $$ SELECT pg_get_viewdef($1) $$;
CREATE FUNCTION sys_get_userbyid(oid) RETURNS name LANGUAGE sql STABLE AS $$ SELECT pg_get_userbyid($1) $$;
CREATE FUNCTION sys_get_tablespace_name(rel oid) RETURNS name LANGUAGE sql STABLE AS $$
  SELECT t.spcname FROM pg_class c JOIN pg_database d ON d.datname = current_database()
  JOIN pg_tablespace t ON t.oid = CASE c.reltablespace WHEN 0 THEN d.dattablespace ELSE c.reltablespace END
  WHERE c.oid = rel $$;
CREATE FUNCTION sys_get_tabledef(rel oid) RETURNS text LANGUAGE sql STABLE AS $$
  SELECT format('CREATE TABLE %I.%I (', n.nspname, c.relname)
         || coalesce((SELECT string_agg(format('%I %s', a.attname, format_type(a.atttypid, a.atttypmod))
                                        || coalesce(' DEFAULT ' || pg_get_expr(d.adbin, d.adrelid), '')
                                        || CASE WHEN a.attnotnull THEN ' NOT NULL' ELSE '' END, ', ' ORDER BY a.attnum)
                      FROM pg_attribute a LEFT JOIN pg_attrdef d ON d.adrelid = a.attrelid AND d.adnum = a.attnum
                      WHERE a.attrelid = rel AND a.attnum > 0 AND NOT a.attisdropped), '') || ')'
  FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace WHERE c.oid = rel $$;

-- a serial column's sequence is named in upper case, as the target names it (the tool writes the
-- names it reads back in upper case: a column's NEXTVAL default, SETVAL)
CREATE FUNCTION upper_serial_sequences() RETURNS event_trigger LANGUAGE plpgsql AS $$
DECLARE r record;
BEGIN
  FOR r IN SELECT DISTINCT n.nspname, c.relname FROM pg_event_trigger_ddl_commands() e
           JOIN pg_class c ON c.oid = e.objid JOIN pg_namespace n ON n.oid = c.relnamespace
           WHERE e.classid = 'pg_class'::regclass AND c.relkind = 'S' AND c.relname <> upper(c.relname)
             AND EXISTS (SELECT 1 FROM pg_depend d WHERE d.classid = 'pg_class'::regclass AND d.objid = c.oid
                         AND d.deptype = 'a')
             AND to_regclass(format('%I.%I', n.nspname, upper(c.relname))) IS NULL LOOP
    EXECUTE format('ALTER SEQUENCE %I.%I RENAME TO %I', r.nspname, r.relname, upper(r.relname));
  END LOOP;
END $$;
CREATE EVENT TRIGGER info_schem_serial_sequences ON ddl_command_end WHEN TAG IN ('CREATE TABLE', 'ALTER TABLE')
  EXECUTE FUNCTION upper_serial_sequences();

-- sequences: what a SELECT of the target's sequence columns reads (the driver turns
-- "select lastvalue, increment, ... from s.q" into a read of this view)
CREATE VIEW sys_sequence AS
  SELECT format('%I.%I', s.schemaname, s.sequencename)::regclass::oid AS oid, s.start_value AS initvalue,
         coalesce(s.last_value, s.start_value) AS lastvalue, s.increment_by AS increment, s.min_value AS minvalue,
         s.max_value AS maxvalue, s.cache_size AS cache, s.cycle::int AS cycle, (s.last_value IS NOT NULL)::int AS iscalled
  FROM pg_sequences s;

-- procedures and functions
CREATE VIEW v_sys_language AS
  SELECT oid, CASE lanname WHEN 'plpgsql' THEN 'ploscar' ELSE lanname::text END AS lanname FROM pg_language;
CREATE VIEW v_sys_proc AS
  SELECT p.oid, p.proname, p.pronamespace, p.prolang, p.prorettype, p.proretset,
         CASE p.prokind WHEN 'p' THEN 0 ELSE 1 END AS proisfunc, p.prosrc, p.proargtypes
  FROM pg_proc p JOIN v_sys_namespace n ON n.oid = p.pronamespace WHERE p.prokind IN ('f', 'p');
-- row "POSITION" 0 is the return value, then one row per parameter
CREATE VIEW v_sys_proc_params AS
  SELECT p.oid AS procoid, 0 AS "POSITION", 0 AS paramnum, NULL::text AS paramname, p.prorettype AS paramtyp,
         -1 AS typmod, '1'::text AS paraminout, false AS nullable, false AS "ISNULL", NULL::text AS paramdefault,
         NULL::oid AS typowner, NULL::name AS typname, NULL::text AS typsubname
  FROM pg_proc p WHERE p.prokind IN ('f', 'p')
  UNION ALL
  SELECT p.oid, a.n::int, a.n::int, p.proargnames[a.n::int], a.t, -1,
         CASE p.proargmodes[a.n::int] WHEN 'o' THEN '2' WHEN 'b' THEN '3' WHEN 't' THEN '2' ELSE '1' END,
         false, false, pg_get_function_arg_default(p.oid, a.n::int), NULL, NULL, NULL
  FROM pg_proc p CROSS JOIN LATERAL unnest(coalesce(p.proallargtypes, p.proargtypes::oid[])) WITH ORDINALITY AS a(t, n)
  WHERE p.prokind IN ('f', 'p');

-- tgtype bits as the target's: 1 row, 2 before, 4 insert, 8 delete, 16 update
CREATE VIEW v_sys_trigger AS
  SELECT tgname, tgrelid, tgfoid, tgtype, tgconstraint <> 0 AS tgisconstraint FROM pg_trigger WHERE NOT tgisinternal;

-- tablespaces and their files (sizes in bytes; PostgreSQL's tablespaces grow without extents)
CREATE VIEW sys_tablespace AS
  SELECT oid AS tsid, spcname AS tsname, NULL::bigint AS tsinitsize, NULL::bigint AS tsnextsize,
         NULL::bigint AS tsmaxsize, NULL::integer AS tspctfree, NULL::integer AS tspctused,
         NULL::integer AS tsfill, NULL::integer AS tssplit, NULL::text AS tslogging
  FROM pg_tablespace WHERE spcname <> 'pg_global';
CREATE VIEW v_sys_datafile_info AS
  SELECT oid AS tablespaceid, coalesce(nullif(pg_tablespace_location(oid), ''), 'base') AS path,
         pg_tablespace_size(oid) AS size, 0::bigint AS nextsize, 0::bigint AS nextsise, NULL::bigint AS maxsize,
         'true'::text AS enabled
  FROM pg_tablespace WHERE spcname <> 'pg_global';

-- partitioned tables (one level): type 1 range, 2 list, 3 hash
CREATE VIEW v_sys_part_tables AS
  SELECT p.partrelid AS oid, p.partrelid AS table_id, c.relname,
         position(p.partstrat::text IN 'rlh') AS parttype1, NULL::integer AS parttype2,
         (SELECT count(*) FROM pg_inherits i WHERE i.inhparent = p.partrelid) AS partcnt,
         p.partnatts AS partkeycols1, NULL::integer AS partkeycols2, NULL::text AS interval_str,
         CASE p.partstrat WHEN 'r' THEN 'RANGE' WHEN 'l' THEN 'LIST' ELSE 'HASH' END AS partition_type,
         (SELECT count(*) FROM pg_inherits i WHERE i.inhparent = p.partrelid) AS partition_count,
         (SELECT string_agg(a.attname, ',' ORDER BY k.n) FROM unnest(p.partattrs) WITH ORDINALITY AS k(att, n)
          JOIN pg_attribute a ON a.attrelid = p.partrelid AND a.attnum = k.att) AS partition_key
  FROM pg_partitioned_table p JOIN pg_class c ON c.oid = p.partrelid;
CREATE VIEW v_sys_tab_partitions AS
  SELECT c.oid, i.inhparent AS bo, i.inhparent AS table_id, c.relname AS partname, c.relname AS partition_name,
         pc.relname AS relname, pn.nspname AS relowner,
         pg_get_expr(c.relpartbound, c.oid) AS part_key_values, pg_get_expr(c.relpartbound, c.oid) AS partition_keyval,
         row_number() OVER (PARTITION BY i.inhparent ORDER BY c.oid) AS part, sys_get_tablespace_name(c.oid) AS tsname,
         NULL::bigint AS initsize, NULL::bigint AS nextsize, NULL::bigint AS next, NULL::bigint AS maxsize,
         NULL::integer AS pctfree, NULL::integer AS pctused, CASE c.relpersistence WHEN 'u' THEN 'NO' ELSE 'YES' END AS loggingmode
  FROM pg_inherits i JOIN pg_class c ON c.oid = i.inhrelid
  JOIN pg_class pc ON pc.oid = i.inhparent JOIN pg_namespace pn ON pn.oid = pc.relnamespace WHERE c.relispartition;
CREATE VIEW sys_parcol AS
  SELECT p.partrelid AS relid, k.n AS pos, a.attname AS exprcol
  FROM pg_partitioned_table p CROSS JOIN LATERAL unnest(p.partattrs) WITH ORDINALITY AS k(att, n)
  JOIN pg_attribute a ON a.attrelid = p.partrelid AND a.attnum = k.att;
CREATE VIEW v_sys_part_key_columns AS
  SELECT c.relname AS name, 'KSTORE'::text AS object_type, s.exprcol AS column_name, s.pos AS column_position
  FROM sys_parcol s JOIN pg_class c ON c.oid = s.relid;
CREATE VIEW sys_partition AS SELECT partrelid AS ptparoid, NULL::text AS ptintv FROM pg_partitioned_table;
CREATE VIEW sys_partition_mapping AS
  SELECT i.inhparent AS pmparoid, i.inhrelid AS pmchdoid
  FROM pg_inherits i JOIN pg_class c ON c.oid = i.inhrelid WHERE c.relkind = 'p';

CREATE VIEW sys_mviews AS
  SELECT schemaname, matviewname AS mviewname, 'D'::text AS refreshmode, 'C'::text AS kind, false AS enable_rewrite
  FROM pg_matviews;

CREATE TABLE sys_fullindex (oid oid, indexname text, relid oid);
CREATE TABLE sys_synonym (oid oid, relname text, relnamespace oid);
CREATE TABLE sys_source (oid oid, lineno integer, name text, type text, text text);
CREATE TABLE sys_pl_obj (oid oid, name text, typnamespace oid);
CREATE TABLE sys_mlogs (mastername text, masteroid oid, masterschema text);

-- the console's monitor: host CPU time (microseconds, from the server's /proc/stat at 100 ticks a
-- second) and memory in use (bytes, MemTotal - MemAvailable of /proc/meminfo), block I/O (data
-- blocks of 8 KB, log blocks of 512 bytes) and network traffic (PostgreSQL doesn't count a
-- session's bytes: the host's bytes sent and received over all interfaces, /proc/net/dev, are on
-- the row of the session that asks, the other sessions have 0)
CREATE VIEW "v$sysstat" AS
  WITH cpu AS (SELECT regexp_split_to_array(split_part(pg_read_file('/proc/stat'), E'\n', 1), '\s+') AS f),
       mem AS (SELECT pg_read_file('/proc/meminfo') AS m)
  SELECT 'OS USER LEVEL CPU TIME'::text AS name, (f[2]::bigint + f[3]::bigint) * 10000 AS value FROM cpu
  UNION ALL SELECT 'OS SYSTEM CALL CPU TIME', f[4]::bigint * 10000 FROM cpu
  UNION ALL SELECT 'OS SYSTEM PHYSICAL MEMORY', ((regexp_match(m, 'MemTotal:\s+(\d+)'))[1]::bigint
    - (regexp_match(m, 'MemAvailable:\s+(\d+)'))[1]::bigint) * 1024 FROM mem;
CREATE VIEW v_storage_stats AS
  SELECT (SELECT sum(blks_read) FROM pg_stat_database)::bigint AS dataread,
         (SELECT buffers_checkpoint + buffers_clean + buffers_backend FROM pg_stat_bgwriter) AS datawrite,
         0::bigint AS logread, (SELECT wal_bytes / 512 FROM pg_stat_wal)::bigint AS logwrite;
CREATE VIEW v_sys_sessions AS
  WITH net AS (SELECT sum(f[1]::bigint) AS recv, sum(f[9]::bigint) AS send
               FROM regexp_split_to_table(pg_read_file('/proc/net/dev'), E'\n') AS l,
                    regexp_split_to_array(trim(split_part(l, ':', 2)), '\s+') AS f WHERE l LIKE '%:%')
  SELECT pid AS "SESSION ID", CASE WHEN pid = pg_backend_pid() THEN send ELSE 0 END::bigint AS "TOTAL BYTES SEND",
         CASE WHEN pid = pg_backend_pid() THEN recv ELSE 0 END::bigint AS "TOTAL BYTES RECV"
  FROM pg_stat_activity, net WHERE backend_type = 'client backend';
