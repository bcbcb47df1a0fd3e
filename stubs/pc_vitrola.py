# Stand-in for the PC music program, which the phone app talks to (remote control over plain HTTP).
# Standard library only; listens on 127.0.0.1 (or another loopback address given by --host); every answer is computed from in-memory state.
import argparse, json, math, os, re, struct, threading, time, unicodedata, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

AQUI = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()


def cargar_biblioteca():
    pistas = []
    for linea in leer("biblioteca.tsv").decode("utf-8").splitlines():
        c = linea.split("\t")
        if len(c) < 8:
            continue
        pistas.append({"idx": len(pistas), "id": int(c[0]), "titulo": c[1], "artista": c[2], "album": c[3],
                       "anio": int(c[4]), "duracion": "%d:%02d" % divmod(int(c[5]), 60),
                       "duracion_seg": int(c[5]), "formato": c[6], "archivo": c[7]})
    return pistas


def leer(nombre):
    with open(os.path.join(AQUI, nombre), "rb") as f:
        return f.read()


def slug(texto):
    t = unicodedata.normalize("NFKD", texto).encode("ascii", "ignore").decode().lower()
    return re.sub(r"[^a-z0-9]+", "-", t).strip("-")


def png_solido(r, g, b, lado=32):
    def trozo(tipo, datos):
        return struct.pack(">I", len(datos)) + tipo + datos + struct.pack(">I", zlib.crc32(tipo + datos))
    filas = b"".join(b"\x00" + bytes((r, g, b)) * lado for _ in range(lado))
    return (b"\x89PNG\r\n\x1a\n" + trozo(b"IHDR", struct.pack(">IIBBBBB", lado, lado, 8, 2, 0, 0, 0))
            + trozo(b"IDAT", zlib.compress(filas)) + trozo(b"IEND", b""))


def a_int(v):
    try:
        return int(v)
    except (TypeError, ValueError):
        return None


def a_float(v):
    try:
        x = float(v) if not isinstance(v, bool) else None
    except (TypeError, ValueError):
        return None
    return x if x is not None and math.isfinite(x) else None


class Estado:
    def __init__(self, puerto, version_code):
        self.puerto, self.version_code = puerto, version_code
        self.pistas = cargar_biblioteca()
        self.flac, self.apk = leer("muestra.flac"), leer("actualizacion.apk")
        self.por_id = {p["id"]: p for p in self.pistas}
        self.pista = 0
        self.reproduciendo = False
        self.t_base, self.t_inicio = 0.0, time.time()
        self.volumen, self.crossfader = 0.8, 0.5
        self.eq, self.subsonico, self.dither = {}, False, False
        self.inmersivo, self.ultimo_acorde, self.ultima_orden = 0, "", ""
        self.tema = {"id": "noche-de-gala", "nombre": "Noche de Gala", "colores": {
            "bgRoot": "#0E0B10", "bgCard": "#1A1520", "bgElevated": "#251D2C", "textMain": "#F3ECE2",
            "textMuted": "#A89CA8", "border": "#3A2E40", "vinotinto": "#7B1E3A", "oro": "#D4AF37",
            "estadoOk": "#3FB37F"}}
        self.canciones = {}
        url = "http://127.0.0.1:%d/api/stream_flac?idx=%%d" % puerto
        self.programas = ["Clásicos de la tarde", "Bolero en vivo", "Noche de standards", "Jam session"]
        self.canales = [dict(zip(("id", "nombre", "pais", "categoria", "stream_url", "epg_ahora"), c)) for c in (
            ("ondas-del-valle", "Ondas del Valle TV", "ES", "Música", url % 0, self.programas[0]),
            ("canal-guitarra", "Canal Guitarra", "MX", "Música", url % 10, self.programas[1]),
            ("club-azul", "Club Azul Jazz", "AR", "Jazz", url % 20, self.programas[2]),
            ("sotano-jazz", "Sótano Jazz", "CL", "Jazz", "", self.programas[3]))]
        self.canal = self.canales[0]
        self.audio_salon_flac = True
        self.sincronizaciones, self.ultima_sinc = 0, None

    def tiempo(self):
        t = self.t_base + (time.time() - self.t_inicio if self.reproduciendo else 0.0)
        return max(0.0, min(t, float(self.pistas[self.pista]["duracion_seg"])))

    def fijar(self, reproduciendo=None, tiempo=None):
        t = self.tiempo() if tiempo is None else tiempo
        self.t_base, self.t_inicio = t, time.time()
        if reproduciendo is not None:
            self.reproduciendo = reproduciendo

    def cargar(self, idx):
        self.pista = idx % len(self.pistas)
        self.fijar(True, 0.0)

    def buscar(self, id_, idx):
        if id_ is not None and id_ in self.por_id:
            return self.por_id[id_]
        if idx is not None and 0 <= idx < len(self.pistas):
            return self.pistas[idx]
        return None

    def telemetria(self):
        p, t = self.pistas[self.pista], self.tiempo()
        if self.reproduciendo:
            osc = [round(0.8 * math.sin(2 * math.pi * (3 * k / 64 + t * 2.0)), 4) for k in range(64)]
        else:
            osc = [0.0] * 64
        return {"reproduciendo": self.reproduciendo, "titulo": p["titulo"], "artista": p["artista"],
                "album": p["album"], "tiempo": round(t, 3), "duracion": p["duracion_seg"],
                "volumen": self.volumen, "crossfader": self.crossfader, "pista_idx": p["idx"],
                "pista_id": p["id"], "total_biblioteca": len(self.pistas), "osciloscopio": osc,
                "eq_bandas": dict(self.eq), "subsonico": self.subsonico, "dither": self.dither,
                "inmersivo": self.inmersivo, "ultimo_acorde": self.ultimo_acorde,
                "ultima_orden": self.ultima_orden, "tema": self.tema}

    def comando(self, d):
        a = d.get("accion")
        if not isinstance(a, str) or not a:
            return 400, "falta accion"
        self.ultima_orden = a
        campo = {"volumen": "volumen", "regular_crossfader_lounge": "posicion", "seek": "segundos"}.get(a)
        v = a_float(d.get(campo)) if campo else None
        if campo and v is None:
            return 400, "falta el valor numerico '%s'" % campo
        if a == "volumen":
            self.volumen = max(0.0, min(1.0, v))
        elif a == "regular_crossfader_lounge":
            self.crossfader = max(0.0, min(1.0, v))
        elif a == "seek":
            self.fijar(tiempo=max(0.0, min(v, float(self.pistas[self.pista]["duracion_seg"]))))
        elif a == "play_pause":
            self.fijar(not self.reproduciendo)
        elif a in ("reproducir", "pausa"):
            self.fijar(a == "reproducir")
        elif a == "detener":
            self.fijar(False, 0.0)
        elif a in ("siguiente", "anterior"):
            self.cargar(self.pista + (1 if a == "siguiente" else -1))
        elif a == "eq_banda":
            b, g = a_int(d.get("banda")), a_float(d.get("ganancia"))
            if b is None or g is None:
                return 400, "banda o ganancia invalida"
            self.eq[str(b)] = g
        elif a in ("subsonico", "dither"):
            if not isinstance(d.get(a), bool):
                return 400, "se esperaba un booleano"
            setattr(self, a, d[a])
        elif a == "reproducir_pista":
            p = self.buscar(a_int(d.get("id")), a_int(d.get("idx")))
            if p is None:
                return 400, "pista desconocida"
            self.cargar(p["idx"])
        return 200, None

    def albumes(self):
        res = {}
        for p in self.pistas:
            clave = slug(p["artista"] + " " + p["album"])
            if clave not in res:
                res[clave] = {"id": clave, "titulo": p["album"], "artista": p["artista"], "anio": p["anio"],
                              "total_pistas": 0, "primera_pista": p}
            res[clave]["total_pistas"] += 1
        return list(res.values())

    def estado_tubo(self):
        return {"canal_actual_id": self.canal["id"], "canal_actual_nombre": self.canal["nombre"],
                "epg_actual": self.canal["epg_ahora"], "audio_salon_flac": self.audio_salon_flac,
                "sincronizaciones": self.sincronizaciones, "ultima_sincronizacion": self.ultima_sinc}


class Manejador(BaseHTTPRequestHandler):
    E = None

    def log_message(self, *args):
        pass

    def enviar(self, codigo, cuerpo, tipo):
        self.send_response(codigo)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def json(self, obj, codigo=200):
        return codigo, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"

    def error(self, codigo, msg):
        return self.json({"ok": False, "error": msg}, codigo)

    def cuerpo(self):
        n = a_int(self.headers.get("Content-Length")) or 0
        try:
            d = json.loads(self.rfile.read(n).decode("utf-8")) if n > 0 else None
        except (ValueError, UnicodeDecodeError):
            d = None
        return d if isinstance(d, dict) else None

    def do_GET(self):
        with LOCK:
            r = self.responder_get()
        self.enviar(*r)

    def do_POST(self):
        d = self.cuerpo()
        with LOCK:
            r = self.responder_post(d)
        self.enviar(*r)

    def responder_get(self):
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        E, ruta = self.E, u.path.rstrip("/")
        if ruta == "/api/pistas":
            lim, off = a_int(q.get("limite")), max(0, a_int(q.get("offset")) or 0)
            lim = 250 if lim is None or lim < 0 else lim
            return self.json({"total": len(E.pistas), "offset": off, "pistas": E.pistas[off:off + lim]})
        if ruta == "/api/albumes":
            return self.json({"albumes": E.albumes()})
        if ruta == "/api/caratula":
            p = E.buscar(a_int(q.get("id")), a_int(q.get("idx")))
            if p is None:
                return self.error(404, "pista desconocida")
            h = zlib.crc32(("%d|%s|%s" % (p["id"], p["album"], p["titulo"])).encode("utf-8"))
            return (200, png_solido(h >> 16 & 255, h >> 8 & 255, h & 255), "image/png")
        if ruta == "/api/stream_flac":
            idx = a_int(q.get("idx"))
            if idx is None or not 0 <= idx < len(E.pistas):
                return self.error(404, "pista desconocida")
            return 200, E.flac, "audio/flac"
        if ruta == "/api/telemetria":
            return self.json(E.telemetria())
        if ruta == "/api/inmersivo":
            modo = a_int(q.get("modo"))
            if modo is None:
                return self.error(400, "modo invalido")
            E.inmersivo = modo
            return self.json({"ok": True, "modo": modo})
        if ruta == "/api/sonar_acorde":
            E.ultimo_acorde = q.get("acorde", "")
            return self.json({"ok": True, "acorde": E.ultimo_acorde})
        if ruta == "/api/cancionero/letra":
            p = E.por_id.get(a_int(q.get("id")))
            art, tit = (p["artista"], p["titulo"]) if p else (q.get("artista", ""), q.get("titulo", ""))
            c = E.canciones.get((art.strip().lower(), tit.strip().lower()))
            if c is None:
                return self.error(404, "no hay cifrado guardado")
            return (200, c["contenido_cifrado"].encode("utf-8"), "text/plain; charset=utf-8")
        if ruta == "/api/tubo/canales":
            return self.json({"canales": E.canales})
        if ruta == "/api/tubo/estado":
            return self.json({"estado": E.estado_tubo()})
        if ruta == "/api/tubo/sincronizar":
            E.sincronizaciones += 1
            E.ultima_sinc = time.strftime("%Y-%m-%d %H:%M:%S")
            for c, prog in zip(E.canales, E.programas):
                c["epg_ahora"] = "%s (EPG %s)" % (prog, E.ultima_sinc[11:])
            return self.json({"ok": True, "canales": len(E.canales), "sincronizaciones": E.sincronizaciones})
        if ruta == "/api/version_ecosistema":
            host = self.headers.get("Host") or "127.0.0.1:%d" % E.puerto
            vc = E.version_code
            return self.json({"android_mobile": {
                "versionCode": vc, "versionName": "2.1.%d" % (vc - 210),
                "urlApk": "http://%s/api/descargar_apk" % host,
                "notas": "Mejoras en el cancionero y El Tubo.",
                "obligatorio": False}, "ultima_actualizacion": "2026-12-01"})
        if ruta == "/api/descargar_apk":
            return 200, E.apk, "application/vnd.android.package-archive"
        return self.error(404, "ruta desconocida")

    def responder_post(self, d):
        ruta, E = urlparse(self.path).path.rstrip("/"), self.E
        if ruta not in ("/api/comando", "/api/tema", "/api/cancionero/guardar", "/api/tubo/comando"):
            return self.error(404, "ruta desconocida")
        if d is None:
            return self.error(400, "JSON invalido")
        if ruta == "/api/comando":
            codigo, msg = E.comando(d)
            return self.json({"ok": True}) if codigo == 200 else self.error(codigo, msg)
        if ruta == "/api/tema":
            col = d.get("colores")
            if not isinstance(d.get("id"), str) or not isinstance(d.get("nombre"), str) or not isinstance(col, dict):
                return self.error(400, "tema incompleto")
            E.tema = {"id": d["id"], "nombre": d["nombre"], "colores": {str(k): str(v) for k, v in col.items()}}
            return self.json({"ok": True})
        if ruta == "/api/cancionero/guardar":
            art, tit = d.get("artista"), d.get("titulo")
            if not isinstance(art, str) or not isinstance(tit, str) or not (art.strip() and tit.strip()):
                return self.error(400, "faltan artista o titulo")
            E.canciones[(art.strip().lower(), tit.strip().lower())] = {
                k: str(d.get(k, "")) for k in ("titulo", "artista", "tonalidad", "formato", "contenido_cifrado")}
            return self.json({"ok": True, "canciones": len(E.canciones)})
        a = d.get("accion")
        if a == "canal":
            c = next((c for c in E.canales if c["id"] == d.get("id")), None)
            if c is None:
                return self.error(404, "canal desconocido")
            E.canal = c
        elif a == "audio_salon" and isinstance(d.get("flac"), bool):
            E.audio_salon_flac = d["flac"]
        else:
            return self.error(400, "accion de El Tubo invalida")
        return self.json({"ok": True, "estado": E.estado_tubo()})


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the PC music program")
    ap.add_argument("--port", type=int, default=8443)
    ap.add_argument("--version-code", type=int, default=211)
    ap.add_argument("--host", default="127.0.0.1", help="a loopback address (127.x.x.x) to listen on")
    args = ap.parse_args()
    Manejador.E = Estado(args.port, args.version_code)
    if not args.host.startswith("127."):
        ap.error("--host must be a loopback address")
    srv = ThreadingHTTPServer((args.host, args.port), Manejador)
    srv.daemon_threads = True
    print("pc_vitrola escuchando en http://%s:%d" % (args.host, args.port), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()


if __name__ == "__main__":
    main()
