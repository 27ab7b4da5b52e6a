// Stand-in for the app's backend, which can't be had: the seed data (cities, pincodes, packages,
// packs, time slots, coupons, promotion), loaded from the plain files beside this class, and the
// calls that only read it.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

final class Catalogue {
    static final class Product {
        String id, code, name, description, descriptionPointers, specification, specificationPointers,
                benefits, howToUse;
        double price, igst;
    }

    static final class Pack {
        String id, productId;
        int deliveries;
        double amount;
    }

    static final class Coupon {
        String code, type;
        double amount;
    }

    final Map<String, Product> products = new LinkedHashMap<>();
    final Set<String> pincodes = new LinkedHashSet<>();
    final String promotionType;
    final double promotionAmount;
    private final List<String[]> cities = load("cities.tsv");
    private final List<String[]> communities = load("communities.tsv");
    private final List<String[]> slots = load("timeslots.tsv");
    private final List<String[]> banners = load("banners.tsv");
    private final List<Pack> packs = new ArrayList<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();

    Catalogue() {
        for (String[] row : load("pincodes.tsv")) {
            pincodes.add(row[0]);
        }
        for (String[] row : load("packages.tsv")) {
            Product p = new Product();
            p.id = row[0];
            p.code = row[1];
            p.name = row[2];
            p.price = Double.parseDouble(row[3]);
            p.igst = Double.parseDouble(row[4]);
            p.description = row[5];
            p.descriptionPointers = row[6];
            p.specification = row[7];
            p.specificationPointers = row[8];
            p.benefits = row[9];
            p.howToUse = row[10];
            products.put(p.id, p);
        }
        for (String[] row : load("packs.tsv")) {
            Pack pack = new Pack();
            pack.id = row[0];
            pack.productId = row[1];
            pack.deliveries = Integer.parseInt(row[2]);
            pack.amount = Double.parseDouble(row[3]);
            packs.add(pack);
        }
        for (String[] row : load("coupons.tsv")) {
            Coupon c = new Coupon();
            c.code = row[0];
            c.type = row[1];
            c.amount = Double.parseDouble(row[2]);
            coupons.put(c.code.toUpperCase(), c);
        }
        Properties promotion = new Properties();
        try (InputStream in = open("promotion.properties")) {
            promotion.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        promotionType = promotion.getProperty("type", "").trim();
        promotionAmount = Json.num(promotion.getProperty("amount", "0"));
    }

    Product product(String id) {
        return products.get(id.trim());
    }

    Coupon coupon(String code) {
        return coupons.get(code.trim().toUpperCase());
    }

    static String image(String base, String name) {
        return base + "images/" + name + ".png";
    }

    /** LOGINDATA: one entry per city, its community ids and names comma-joined in the same order. */
    Map<String, Object> loginData() {
        List<Object> byCity = new ArrayList<>();
        List<Object> locations = new ArrayList<>();
        for (String[] city : cities) {
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String[] community : communities) {
                if (community[1].equals(city[0])) {
                    ids.add(community[0]);
                    names.add(community[2]);
                }
            }
            byCity.add(Json.obj("locationid", city[0], "locationname", city[1], "id", String.join(",", ids),
                    "name", String.join(",", names), "State", city[2]));
            locations.add(Json.obj("locationid", city[0], "locationname", city[1], "State", city[2]));
        }
        return Json.status("1", "Datacommunity", byCity, "Datalocation", locations);
    }

    Map<String, Object> checkPincode(Map<String, String> p) {
        return pincodes.contains(p.get("pincode").trim()) ? Json.status("1") : Json.status("3");
    }

    Map<String, Object> packages(Map<String, String> p, String base) {
        List<Object> bannerList = new ArrayList<>();
        for (String[] banner : banners) {
            bannerList.add(Json.obj("id", banner[0], "ImagePath", image(base, banner[1])));
        }
        List<Object> data = new ArrayList<>();
        for (Product x : Json.page(new ArrayList<>(products.values()), p.get("pageNo"))) {
            data.add(Json.obj("id", x.id, "ProductCode", x.code, "ProductName", x.name,
                    "Description", x.description, "Description_Pointers", x.descriptionPointers,
                    "Specification", x.specification, "Specification_Pointers", x.specificationPointers,
                    "Benefits", x.benefits, "Howtouse", x.howToUse, "Page_url", "",
                    "Price", Json.money(x.price), "ProductImage", image(base, "product-" + x.id),
                    "BannerImage", image(base, "banner-product-" + x.id), "f_igst", Json.money(x.igst)));
        }
        return Json.status("1", "totalcount", products.size(), "Banner", bannerList, "Data", data);
    }

    /** GETDELPKGES: the packs of one package, name = number of deliveries, amt = pack price. */
    Map<String, Object> packs(Map<String, String> p) {
        List<Object> data = new ArrayList<>();
        for (Pack pack : packs) {
            if (pack.productId.equals(p.get("id").trim())) {
                data.add(Json.obj("id", pack.id, "name", String.valueOf(pack.deliveries), "amt", Json.money(pack.amount)));
            }
        }
        return data.isEmpty() ? Json.status("3", "Data", data) : Json.status("1", "Data", data);
    }

    Map<String, Object> timeSlots() {
        List<Object> data = new ArrayList<>();
        for (String[] slot : slots) {
            data.add(Json.obj("id", slot[0], "name", slot[1]));
        }
        return Json.status("1", "Data", data);
    }

    /** The rows of a tab-separated seed file, without blank lines and # comments. */
    private static List<String[]> load(String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(open(name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    String[] cells = line.split("\t", -1);
                    for (int i = 0; i < cells.length; i++) {
                        cells[i] = cells[i].trim();
                    }
                    rows.add(cells);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    private static InputStream open(String name) {
        InputStream in = ApiServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("seed file missing from the classpath: stubserver/" + name);
        }
        return in;
    }
}
