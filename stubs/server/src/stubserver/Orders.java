// Stand-in for the app's backend, which can't be had: orders, their deliveries and the buyers'
// notifications, in memory. Statuses that depend on the date are worked out against today's date
// each time a reply is made.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Orders {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    /** Dates in PLACEORDER's list: dd-MM-yyyy as the app sends them (dd/MM/yyyy and dd-MMM-yyyy also read). */
    private static final DateTimeFormatter[] LIST_DATES = {
            strict("d-M-uuuu"), strict("d/M/uuuu"), strict("d-MMM-uuuu")};
    private static final DateTimeFormatter RESCHEDULE_DATE = strict("M/d/uuuu");

    static final class Item {
        int fsno;
        Order order;
        LocalDate date;
        String time;
        int qty;
        /** Pending, Confirmed, Paused or Cancelled; Delivered is worked out from the date. */
        String status;
    }

    static final class Order {
        int id;
        Accounts.Buyer buyer;
        Catalogue.Product product;
        LocalDate placed;
        String paymentId, couponCode, name, email, mobile, community, address1, address2, city, state, pincode;
        double amount, total, discount, tax;
        boolean cancelled;
        final List<Item> items = new ArrayList<>();

        String displayId() {
            return String.valueOf(id);
        }

        int deliveries() {
            int n = 0;
            for (Item i : items) {
                n += i.qty;
            }
            return n;
        }
    }

    private static final class Note {
        int id;
        String buyerId, heading, text, image;
        LocalDate date;
    }

    private final Accounts accounts;
    private final Catalogue catalogue;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private int nextOrder = 1001, nextItem = 5001, nextNote = 1;

    Orders(Accounts accounts, Catalogue catalogue) {
        this.accounts = accounts;
        this.catalogue = catalogue;
    }

    private static DateTimeFormatter strict(String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    }

    static String count(int deliveries) {
        return deliveries + (deliveries == 1 ? " delivery" : " deliveries");
    }

    static String weekday(LocalDate date) {
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** An order by its Displayorderid, or by its orderno ("TV_1001"). */
    Order find(String id) {
        String digits = id.substring(id.lastIndexOf('_') + 1).trim();
        try {
            return orders.get(Integer.parseInt(digits));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String itemStatus(Item i, LocalDate today) {
        return "Confirmed".equals(i.status) && i.date.isBefore(today) ? "Delivered" : i.status;
    }

    static String orderStatus(Order o, LocalDate today) {
        if (o.cancelled) {
            return "Cancelled";
        }
        if (o.paymentId.isEmpty()) {
            return "Pending";
        }
        for (Item i : o.items) {
            if (!"Delivered".equals(itemStatus(i, today))) {
                return "Confirmed";
            }
        }
        return "Delivered";
    }

    private static boolean anyPaused(Order o) {
        for (Item i : o.items) {
            if ("Paused".equals(i.status)) {
                return true;
            }
        }
        return false;
    }

    static List<Item> sortedItems(Order o) {
        List<Item> list = new ArrayList<>(o.items);
        list.sort(Comparator.comparing((Item i) -> i.date).thenComparingInt(i -> i.fsno));
        return list;
    }

    private void notify(Order o, String heading, String text, String base, LocalDate today) {
        Note n = new Note();
        n.id = nextNote++;
        n.buyerId = o.buyer.id;
        n.heading = heading;
        n.text = text;
        n.image = Catalogue.image(base, "product-" + o.product.id);
        n.date = today;
        notes.add(n);
    }

    /** PLACEORDER: list is qty_time_date entries joined by "|". A payment id (successId) confirms it. */
    Map<String, Object> place(Map<String, String> p, String base, LocalDate today) {
        Accounts.Buyer buyer = accounts.byId(p.get("buyerid"));
        Catalogue.Product product = catalogue.product(p.get("pkgId"));
        if (buyer == null || product == null) {
            return Json.status("3", "Message", "unknown buyer or package");
        }
        Order o = new Order();
        for (String entry : p.get("list").split("\\|")) {
            Item i = parseEntry(entry.trim());
            if (i == null) {
                return Json.status("2", "Message", "bad list entry: " + entry);
            }
            i.order = o;
            o.items.add(i);
        }
        o.id = nextOrder++;
        o.buyer = buyer;
        o.product = product;
        o.placed = today;
        o.paymentId = p.get("successId").trim();
        o.couponCode = p.get("coupon_code").trim();
        o.name = buyer.name;
        o.email = buyer.email;
        o.mobile = buyer.mobile;
        o.community = buyer.community;
        o.address1 = buyer.address1;
        o.address2 = buyer.address2;
        o.city = buyer.city;
        o.state = buyer.state;
        o.pincode = buyer.pincode;
        o.amount = Json.num(p.get("amt"));
        o.total = p.get("net_amt").trim().isEmpty() ? o.amount : Json.num(p.get("net_amt"));
        o.discount = Json.num(p.get("couponcode_amount")) + Json.num(p.get("promo_discoun"));
        o.tax = p.get("igst").trim().isEmpty() ? o.total * product.igst / (100 + product.igst) : Json.num(p.get("igst"));
        String status = o.paymentId.isEmpty() ? "Pending" : "Confirmed";
        for (Item i : o.items) {
            i.fsno = nextItem++;
            i.status = status;
            items.put(i.fsno, i);
        }
        orders.put(o.id, o);
        notify(o, "Order placed", "Your order " + o.displayId() + " for " + count(o.deliveries()) + " of "
                + product.name + (o.paymentId.isEmpty() ? " is placed and awaits payment." : " is confirmed."), base, today);
        return Json.status("1", "Data", Collections.singletonList(Json.obj("orderno", "TV_" + o.id,
                "Displayorderid", o.displayId(), "order_status", status)));
    }

    private static Item parseEntry(String entry) {
        int first = entry.indexOf('_');
        int last = entry.lastIndexOf('_');
        if (first <= 0 || last <= first + 1) {
            return null;
        }
        Item i = new Item();
        try {
            i.qty = Integer.parseInt(entry.substring(0, first).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        i.time = entry.substring(first + 1, last).trim();
        String date = entry.substring(last + 1).trim();
        for (DateTimeFormatter f : LIST_DATES) {
            try {
                i.date = LocalDate.parse(date, f);
                break;
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return i.qty > 0 && i.date != null ? i : null;
    }

    Map<String, Object> orderJson(Order o, String itemType, String base, LocalDate today) {
        List<Object> list = new ArrayList<>();
        for (Item i : sortedItems(o)) {
            String status = itemStatus(i, today);
            if (itemType.isEmpty() || itemType.equalsIgnoreCase("All") || itemType.equalsIgnoreCase(status)) {
                list.add(itemJson(i, today));
            }
        }
        String invoice = base + "invoice/" + o.displayId();
        return Json.obj("Displayorderid", o.displayId(), "Date", DAY.format(o.placed), "Name", o.name,
                "Email", o.email, "Mobile", o.mobile, "Community", o.community, "Address", o.address1,
                "Address2", o.address2, "City", o.city, "State", o.state, "Country", "India", "Pin", o.pincode,
                "Productname", o.product.name, "Product_guid", o.product.id,
                "ProductImage", Catalogue.image(base, "product-" + o.product.id),
                "No_delivery", String.valueOf(o.deliveries()), "Totalamt", Json.money(o.total),
                "Paymode", o.paymentId.isEmpty() ? "Not paid" : "Online", "discount", Json.money(o.discount),
                "taxamt", Json.money(o.tax), "order_status", orderStatus(o, today),
                "paused_status", anyPaused(o) ? "Yes" : "No", "Invoicedetailpath", invoice + ".html",
                "Invoicedetail", invoice + ".pdf",
                "Orderdetail", count(o.deliveries()) + " of " + o.product.name,
                "product_details", o.product.code + " " + o.product.name, "item", list);
    }

    private static Map<String, Object> itemJson(Item i, LocalDate today) {
        return Json.obj("item_fsno", String.valueOf(i.fsno), "item_orderid", i.order.displayId(),
                "item_delivery_date", DAY.format(i.date), "f_day", weekday(i.date), "item_time", i.time,
                "qty", String.valueOf(i.qty), "item_status", itemStatus(i, today));
    }

    private List<Order> ordersOf(String buyerId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.buyer.id.equals(buyerId.trim())) {
                list.add(0, o);
            }
        }
        return list;
    }

    boolean hasOrders(String buyerId) {
        for (Order o : ordersOf(buyerId)) {
            if (!o.cancelled) {
                return true;
            }
        }
        return false;
    }

    /** ORDERLIST: the buyer's orders, newest first, type All or an order status. */
    Map<String, Object> list(Map<String, String> p, String base, LocalDate today) {
        String type = p.get("type").trim();
        List<Order> matching = new ArrayList<>();
        for (Order o : ordersOf(p.get("buyerid"))) {
            if (type.isEmpty() || type.equalsIgnoreCase("All") || type.equalsIgnoreCase(orderStatus(o, today))) {
                matching.add(o);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Order o : Json.page(matching, p.get("pageNo"))) {
            data.add(orderJson(o, "All", base, today));
        }
        return Json.status(matching.isEmpty() ? "3" : "1", "totalrecord", matching.size(), "Data", data);
    }

    /** SINGLE_ORDR_DETAIL: one order, its items filtered by type. */
    Map<String, Object> detail(Map<String, String> p, String base, LocalDate today) {
        Order o = find(p.get("orderid"));
        if (o == null) {
            return Json.status("3", "Data", Collections.emptyList());
        }
        return Json.status("1", "Data", Collections.singletonList(orderJson(o, p.get("type").trim(), base, today)));
    }

    /** PARTICULAR_ORDER_ITEM: the deliveries of all the buyer's orders; week, future, history or all. */
    Map<String, Object> deliveries(Map<String, String> p, LocalDate today) {
        String type = p.get("type").trim().toLowerCase(Locale.ROOT);
        LocalDate weekEnd = today.plusDays(6);
        List<Item> matching = new ArrayList<>();
        for (Order o : ordersOf(p.get("buyerid"))) {
            for (Item i : o.items) {
                boolean keep;
                switch (type) {
                    case "week": keep = !i.date.isBefore(today) && !i.date.isAfter(weekEnd); break;
                    case "future": keep = i.date.isAfter(weekEnd); break;
                    case "history": keep = i.date.isBefore(today); break;
                    default: keep = true;
                }
                if (keep) {
                    matching.add(i);
                }
            }
        }
        Comparator<Item> byDate = Comparator.comparing((Item i) -> i.date).thenComparingInt(i -> i.fsno);
        matching.sort("history".equals(type) ? byDate.reversed() : byDate);
        List<Object> data = new ArrayList<>();
        for (Item i : Json.page(matching, p.get("pageNo"))) {
            Map<String, Object> row = itemJson(i, today);
            row.put("f_productname", i.order.product.name);
            data.add(row);
        }
        return Json.status(matching.isEmpty() ? "3" : "1", "totalrecord", matching.size(), "Data", data);
    }

    /**
     * PAUSE_ORDER. type 1: pause every coming delivery (today's too); 2: after the cutoff, today's
     * and tomorrow's stay; 3: cancel a Pending order. 3 answers "already delivered".
     */
    Map<String, Object> pause(Map<String, String> p, String base, LocalDate today) {
        Order o = find(p.get("orderid"));
        if (o == null) {
            return Json.status("2", "Message", "no such order");
        }
        String status = orderStatus(o, today);
        if (status.equals("Delivered")) {
            return Json.status("3");
        }
        String type = p.get("type").trim();
        if (type.equals("3")) {
            if (!status.equals("Pending")) {
                return Json.status("2", "Message", "only a Pending order can be cancelled");
            }
            o.cancelled = true;
            for (Item i : o.items) {
                i.status = "Cancelled";
            }
            notify(o, "Order cancelled", "Your order " + o.displayId() + " for " + o.product.name
                    + " is cancelled.", base, today);
            return Json.status("1");
        }
        if (!status.equals("Confirmed") || !(type.equals("1") || type.equals("2"))) {
            return Json.status("2", "Message", "only a Confirmed order can be paused (type 1 or 2)");
        }
        LocalDate from = type.equals("1") ? today : today.plusDays(2);
        int paused = 0;
        for (Item i : o.items) {
            if ("Confirmed".equals(i.status) && !i.date.isBefore(from)) {
                i.status = "Paused";
                paused++;
            }
        }
        if (paused == 0) {
            return Json.status("1");
        }
        notify(o, "Order paused", "Your order " + o.displayId() + " (" + o.product.name + ") is paused from "
                + DAY.format(from) + ": " + count(paused) + " on hold.", base, today);
        return Json.status("1");
    }

    /** RESCHEDULE_ORDR: moves one delivery (date as MM/dd/yyyy); a paused one is Confirmed again. */
    Map<String, Object> reschedule(Map<String, String> p, String base, LocalDate today) {
        Item i;
        try {
            i = items.get(Integer.parseInt(p.get("id").trim()));
        } catch (NumberFormatException e) {
            i = null;
        }
        if (i == null || i.order.cancelled || "Cancelled".equals(i.status)) {
            return Json.status("2", "Message", "no such delivery, or it is cancelled");
        }
        if ("Delivered".equals(itemStatus(i, today))) {
            return Json.status("3");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(p.get("date").trim(), RESCHEDULE_DATE);
        } catch (DateTimeParseException e) {
            return Json.status("2", "Message", "date must be MM/dd/yyyy");
        }
        if (date.isBefore(today)) {
            return Json.status("2", "Message", "date has passed");
        }
        i.date = date;
        if (!p.get("time").trim().isEmpty()) {
            i.time = p.get("time").trim();
        }
        if ("Paused".equals(i.status)) {
            i.status = "Confirmed";
        }
        notify(i.order, "Delivery rescheduled", "A delivery of your order " + i.order.displayId() + " ("
                + i.order.product.name + ") is moved to " + weekday(date) + " " + DAY.format(date) + ", "
                + i.time + ".", base, today);
        return Json.status("1");
    }

    /** NOTIFICATIONLIST: newest first. */
    Map<String, Object> notifications(Map<String, String> p) {
        List<Note> mine = new ArrayList<>();
        for (Note n : notes) {
            if (n.buyerId.equals(p.get("buyerid").trim())) {
                mine.add(0, n);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Note n : Json.page(mine, p.get("pageNo"))) {
            data.add(Json.obj("notification_id", String.valueOf(n.id), "heading", n.heading, "text", n.text,
                    "image_path", n.image, "date", DAY.format(n.date)));
        }
        return Json.status(mine.isEmpty() ? "3" : "1", "totalrecord", mine.size(), "Data", data);
    }

    /** PROMO_AMT: the seeded promotion; firstorderdiscount only for a buyer without orders. */
    Map<String, Object> promotion(Map<String, String> p) {
        String type = catalogue.promotionType;
        boolean first = type.equalsIgnoreCase("firstorderdiscount");
        if (type.isEmpty() || (first && (accounts.byId(p.get("buyerid")) == null || hasOrders(p.get("buyerid"))))) {
            return Json.status("3", "promotion_amount", "0", "promotion_type", "");
        }
        return Json.status("1", "promotion_amount", Json.money(catalogue.promotionAmount), "promotion_type", type);
    }

    Map<String, Object> coupon(Map<String, String> p) {
        Catalogue.Coupon c = catalogue.coupon(p.get("couponid"));
        if (c == null) {
            return Json.status("3");
        }
        return Json.status("1", "Couponcode", Json.money(c.amount), "couponcode_type", c.type);
    }
}
