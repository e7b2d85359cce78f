// Stands in for the app's web service (api/ZenveRaGreneir/...) and for its payment backend
// (create_charge, ephemeral_keys), which can't be had here. Listens on 127.0.0.1 only, keeps
// everything in memory, seeded from backend/seed.json, and computes every answer from the seed and
// from what the app sent before.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStandIn {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    /** What the login answers of an account (UserModel's fields): never the password. */
    private static final String[] USER_FIELDS = {"code_client", "type_client", "pseudo_client", "nom_entreprise",
            "civilite_client", "nom_client", "prenom_client", "email_client"};
    /** Fields that a reservation must all carry, non-empty. */
    private static final String[] RESERVATION_FIELDS = {"CodeMagasin", "NomReservation", "PrenomReservation",
            "TelReservation", "DateReservation", "EmailReservation", "CodeDuree", "OptionSerenite", "ModePaiement"};
    private static final String[] AD_LEVELS = {"code_categorie", "code_categorie_2", "code_categorie_3", "code_categorie_4"};
    private static final String[] INPUT_LEVELS = {"Categorie", "Categorie2", "Categorie3", "Categorie4"};

    private final HttpServer server;
    private final JsonObject seed;
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final List<Map<String, String>> reservations = new ArrayList<>();
    private final List<Map<String, String>> charges = new ArrayList<>();

    private BackendStandIn(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendStandIn.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (JsonElement a : seed.getAsJsonArray("comptes")) addAccount(strings(a));
        for (JsonElement a : seed.getAsJsonArray("annonces")) {
            Map<String, Object> ad = addAd(strings(a), a.getAsJsonObject().get("date").getAsString());
            addImage(ad, 1, "png", png(ad.get("libelle_annonce").hashCode()));
        }
        for (int i = 1; i <= seed.getAsJsonArray("magasins").size(); i++) images.put("magasin_" + i + ".png", png(0x7a4b2a * i));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port). */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The port of ws.base_url in /zenvera.properties, or -Dbackend.port when given. */
    public static int configuredPort() {
        String p = System.getProperty("backend.port");
        if (p != null) return Integer.parseInt(p);
        Properties props = new Properties();
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/zenvera.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return URI.create(System.getProperty("ws.base_url", props.getProperty("ws.base_url"))).getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStandIn b = start(configuredPort());
        System.out.println("Backend stand-in : http://127.0.0.1:" + b.port() + "/");
        Thread.currentThread().join();
    }

    // Read-only views of the stored data, as maps of the fields received.
    public List<Map<String, String>> accounts() { return Collections.unmodifiableList(accounts); }
    public List<Map<String, Object>> ads() { return Collections.unmodifiableList(ads); }
    public Map<String, byte[]> images() { return Collections.unmodifiableMap(images); }
    public List<Map<String, String>> reservations() { return Collections.unmodifiableList(reservations); }
    public List<Map<String, String>> charges() { return Collections.unmodifiableList(charges); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> f = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readFields(ex, f, files);
            if (path.startsWith("/images/") && images.containsKey(name)) {
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", images.get(name));
            } else if (!path.startsWith("/payment/") && !path.startsWith("/api/ZenveRaGreneir/")) {
                throw new Refusal(404, "Introuvable : " + path);
            } else {
                Object answer = answer(name, f, files);
                boolean text = answer instanceof String;
                send(ex, 200, text ? TEXT : "application/json; charset=utf-8", text ? answer : GSON.toJson(answer));
            }
        } catch (Refusal r) {
            send(ex, r.status, TEXT, r.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, "Erreur : " + e);
        } finally {
            ex.close();
        }
    }

    /** A refusal: the status (its reason phrase is then not "OK") and a message as plain text. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The answer to one call: a String goes as plain text, anything else as JSON. */
    private Object answer(String name, Map<String, String> f, Map<String, byte[]> files) {
        List<Map<String, Object>> list = new ArrayList<>();
        switch (name) {
            case "GetNbreAnnonces":
                return new JsonPrimitive(String.valueOf(ads.size()));
            case "GetCategories":
                JsonArray top = seed.getAsJsonArray("categories").deepCopy();
                for (JsonElement c : top) c.getAsJsonObject().add("ListCategorie", new JsonArray());
                return top;
            case "GetCategoriesRecursive":
                return seed.getAsJsonArray("categories");
            case "GetCategorieChamps":
                return champs(f);
            case "GetAllMarques":
                for (Map.Entry<String, JsonElement> m : seed.getAsJsonObject("marques").entrySet()) {
                    int key = list.size() + 1;
                    List<Map<String, Object>> models = new ArrayList<>();
                    for (JsonElement model : m.getValue().getAsJsonArray())
                        models.add(map("Value", model.getAsString(), "Key", key * 100 + models.size() + 1, "ListCategorie", new ArrayList<>()));
                    list.add(map("Value", m.getKey(), "Key", key, "ListCategorie", models));
                }
                return list;
            case "GetAllOptions":
                for (JsonElement o : seed.getAsJsonArray("options")) {
                    list.add(map("code_option", String.valueOf(list.size() + 1)));
                    list.get(list.size() - 1).putAll(strings(o));
                }
                return list;
            case "GetVilles":
                for (JsonElement v : seed.getAsJsonArray("villes")) {
                    Map<String, String> ville = strings(v);
                    list.add(map("code_ville", ville.get("code_ville"), "libelle_ville", ville.get("libelle_ville"), "cp", ville.get("cp")));
                }
                return list;
            case "Inscription":
                if (account(f.get("email_client")) != null) throw new Refusal(409, "Un compte existe déjà pour cette adresse e-mail");
                return addAccount(f).get("code_client");
            case "Authentification":
                Map<String, String> a = account(f.get("email_client"));
                if (a == null || !str(a.get("password_client")).equals(f.get("password_client")))
                    throw new Refusal(401, "E-mail ou mot de passe incorrect");
                Map<String, String> user = new LinkedHashMap<>();
                for (String k : USER_FIELDS) user.put(k, a.get(k));
                return Collections.singletonList(user);
            case "AddAnnonce":
                return addAd(f, new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date())).get("code_annonce");
            case "UploadAnnonceImage":
                for (Map<String, Object> ad : ads)
                    if (ad.get("code_annonce").equals(f.get("AnnonceID")) && files.containsKey("ImageData"))
                        return addImage(ad, num(f.get("ImageNumber")), f.get("ImageExtension"), files.get("ImageData"));
                throw new Refusal(404, "Annonce ou image inconnue");
            case "GetAnnoncesByCategories":
                return search(f);
            case "GetPlusProcheMagasins":
                return nearestShops(dbl(f.get("Latitude")), dbl(f.get("Longitude")));
            case "AddReservationMagasin":
                Map<String, String> r = new LinkedHashMap<>();
                for (String k : RESERVATION_FIELDS) {
                    if (str(f.get(k)).trim().isEmpty()) throw new Refusal(400, "Champ manquant : " + k);
                    r.put(k, f.get(k));
                }
                r.put("CodeReservation", String.valueOf(reservations.size() + 1));
                reservations.add(r);
                return r.get("CodeReservation");
            case "create_charge":
                if (f.get("source") == null || num(f.get("amount")) <= 0) throw new Refusal(400, "Source ou montant invalide");
                Map<String, String> c = new LinkedHashMap<>(f);
                c.put("id", "ch_" + (charges.size() + 1));
                c.put("status", "succeeded");
                charges.add(c);
                return map("id", c.get("id"), "amount", num(c.get("amount")), "currency", c.get("currency"),
                        "source", c.get("source"), "status", c.get("status"));
            case "ephemeral_keys":
                String id = UUID.randomUUID().toString().replace("-", "");
                return map("id", "ephkey_" + id.substring(0, 16), "object", "ephemeral_key",
                        "secret", "ek_test_" + id, "api_version", f.get("api_version"));
            default:
                throw new Refusal(404, "Service inconnu : " + name);
        }
    }

    // ----- data -----

    private Map<String, String> addAccount(Map<String, String> fields) {
        Map<String, String> a = new LinkedHashMap<>(fields);
        a.put("code_client", String.valueOf(accounts.size() + 1));
        String nom = str(a.get("nom_client"));
        a.put("pseudo_client", (str(a.get("prenom_client")) + (nom.isEmpty() ? "" : " " + nom.charAt(0) + ".")).trim());
        a.put("nom_entreprise", str(a.get("nom_entreprise")));
        accounts.add(a);
        return a;
    }

    private Map<String, String> account(String email) {
        for (Map<String, String> a : accounts) if (str(email).trim().equalsIgnoreCase(a.get("email_client"))) return a;
        return null;
    }

    /** Stores an ad in the names the search answers, with the client's e-mail and the city's name. */
    private Map<String, Object> addAd(Map<String, String> f, String date) {
        String email = "";
        for (Map<String, String> a : accounts) if (a.get("code_client").equals(f.get("CodeClient"))) email = a.get("email_client");
        JsonObject ville = ville(num(f.get("VilleAnnonce")));
        Map<String, Object> ad = map("code_annonce", String.valueOf(ads.size() + 1), "code_client", str(f.get("CodeClient")),
                "email_client", email, "code_categorie", "", "libelle_annonce", str(f.get("TitleAnnonce")),
                "description_annonce", str(f.get("DescriptionAnnonce")),
                "libelle_ville", ville == null ? "" : ville.get("libelle_ville").getAsString(),
                "ville_annonce", String.valueOf(num(f.get("VilleAnnonce"))), "prix_annonce", String.valueOf(num(f.get("PrixAnnonce"))),
                "tel_annonce", str(f.get("TelAnnonce")), "afficher_tel", f.containsKey("AfficherTel") ? f.get("AfficherTel") : "false",
                "code_categorie_2", "", "code_categorie_3", "", "code_categorie_4", "", "date_affichage", date,
                "Images", new ArrayList<String>());
        for (int l = 0; l < 4; l++) ad.put(AD_LEVELS[l], String.valueOf(num(f.get(INPUT_LEVELS[l]))));
        ads.add(ad);
        return ad;
    }

    /** Stores the image, serves it under images/, and keeps the ad's Images in photo order. */
    @SuppressWarnings("unchecked")
    private String addImage(Map<String, Object> ad, int number, String ext, byte[] data) {
        String file = "annonce_" + ad.get("code_annonce") + "_" + number + "." + (str(ext).isEmpty() ? "png" : ext);
        images.put(file, data);
        String url = "http://127.0.0.1:" + port() + "/images/" + file;
        List<String> list = (List<String>) ad.get("Images");
        list.remove(url);
        list.add(url);
        list.sort(Comparator.comparingInt(u -> num(u.substring(u.lastIndexOf('_') + 1, u.lastIndexOf('.')))));
        return url;
    }

    private JsonObject ville(int code) {
        for (JsonElement v : seed.getAsJsonArray("villes"))
            if (v.getAsJsonObject().get("code_ville").getAsInt() == code) return v.getAsJsonObject();
        return null;
    }

    /** The fields of every category path that the asked path starts with (0 in a path = any). */
    private List<Map<String, String>> champs(Map<String, String> f) {
        List<Map<String, String>> out = new ArrayList<>();
        JsonArray all = seed.getAsJsonArray("champs");
        for (int i = 0; i < all.size(); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonArray path = c.getAsJsonArray("chemin");
            Map<String, String> m = map("code_categorie_champs", String.valueOf(i + 1));
            boolean match = true;
            for (int l = 0; l < 4; l++) {
                int level = l < path.size() ? path.get(l).getAsInt() : 0;
                match &= level == 0 || level == num(f.get(INPUT_LEVELS[l]));
                m.put(AD_LEVELS[l], String.valueOf(level));
            }
            m.putAll(map("libelle_categorie_champs", c.get("libelle").getAsString(), "type_categorie_champs", c.get("type").getAsString(),
                    "val_categorie_champs", c.get("valeurs").getAsString(), "valuechamps", ""));
            if (match) out.add(m);
        }
        return out;
    }

    /** Ads filtered by category levels, city and radius, keyword and prices; newest first, one page. */
    private List<Map<String, Object>> search(Map<String, String> f) {
        int idVille = num(f.get("IdVille")), rayon = num(f.get("Rayon")), min = num(f.get("PrixMin")), max = num(f.get("PrixMax"));
        JsonObject center = ville(idVille);
        String keyword = str(f.get("Keyword")).trim().toLowerCase(Locale.FRENCH);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> ad : ads) {
            boolean ok = true;
            for (int l = 0; l < 4; l++) {
                int c = num(f.get(INPUT_LEVELS[l]));
                ok &= c == 0 || c == num((String) ad.get(AD_LEVELS[l]));
            }
            int adVille = num((String) ad.get("ville_annonce")), prix = num((String) ad.get("prix_annonce"));
            JsonObject v = ville(adVille);
            if (idVille != 0) ok &= rayon == 0 ? idVille == adVille : center != null && v != null && km(center.get("lat").getAsDouble(),
                    center.get("lon").getAsDouble(), v.get("lat").getAsDouble(), v.get("lon").getAsDouble()) <= rayon;
            ok &= (ad.get("libelle_annonce") + "\n" + ad.get("description_annonce")).toLowerCase(Locale.FRENCH).contains(keyword);
            ok &= (min <= 0 || prix >= min) && (max <= 0 || prix <= max);
            if (ok) found.add(0, ad); // ids grow with each ad: newest first
        }
        int page = Math.max(0, num(f.get("PageNumber"))), size = num(f.get("PageSize")) > 0 ? num(f.get("PageSize")) : 50;
        int pages = (found.size() + size - 1) / size;
        return Collections.singletonList(map("TotalCount", found.size(), "TotalPages", pages,
                "PrevPageLink", page > 0 ? page - 1 : -1, "NextPageLink", page + 1 < pages ? page + 1 : -1,
                "Results", found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))));
    }

    /** The shops ordered by great-circle distance from the point, the distance in km as text. */
    private List<Map<String, String>> nearestShops(double lat, double lon) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement s : seed.getAsJsonArray("magasins")) {
            JsonObject j = s.getAsJsonObject();
            double d = km(lat, lon, j.get("lan_magasin").getAsDouble(), j.get("lon_magasin").getAsDouble());
            String code = String.valueOf(out.size() + 1);
            Map<String, String> m = map("code_magasin", code, "distance", String.format(Locale.ROOT, "%.2f", d),
                    "image_magasin", "http://127.0.0.1:" + port() + "/images/magasin_" + code + ".png");
            m.putAll(strings(s));
            out.add(m);
        }
        out.sort(Comparator.comparingDouble(m -> Double.parseDouble(m.get("distance"))));
        for (int i = 0; i < out.size(); i++) out.get(i).put("ordre", String.valueOf(i + 1));
        return out;
    }

    // ----- helpers -----

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static Map<String, String> strings(JsonElement o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject().entrySet()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private static String str(String s) { return s == null ? "" : s; }

    private static int num(String s) { return (int) dbl(s); }

    /** Numbers arrive as text; an absent or unreadable one counts as 0. */
    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A plain 64x64 picture of one colour, for the seeded ads and shops. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Query parameters plus the body: form fields, or multipart fields and files. */
    private static void readFields(HttpExchange ex, Map<String, String> f, Map<String, byte[]> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), f);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            form(new String(buf.toByteArray(), UTF_8), f);
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String part : new String(buf.toByteArray(), ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), value);
            else f.put(m.group(1), new String(value, UTF_8));
        }
    }

    private static void form(String s, Map<String, String> f) throws IOException {
        for (String pair : str(s).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object answer) throws IOException {
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
