// Stand-in for the app's backend, which can't be had: the invoice of an order, as an HTML page and
// as a one-page PDF written by hand (no library).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class Invoice {
    private Invoice() {
    }

    /** The invoice as lines of text, shared by the page and the PDF. */
    private static List<String> lines(Orders.Order o, LocalDate today) {
        List<String> lines = new ArrayList<>();
        lines.add("Invoice for order " + o.displayId() + " (TV_" + o.id + ")");
        lines.add("Date: " + Orders.DAY.format(o.placed) + "    Status: " + Orders.orderStatus(o, today));
        lines.add("Billed to: " + o.name + ", " + o.email + ", " + o.mobile);
        lines.add("Address: " + o.address1 + ", " + o.address2 + ", " + o.community);
        lines.add(o.city + ", " + o.state + ", India - " + o.pincode);
        lines.add("");
        lines.add("Package: " + o.product.name + " (" + o.product.code + "), " + Orders.count(o.deliveries()));
        for (Orders.Item i : Orders.sortedItems(o)) {
            lines.add("  " + Orders.weekday(i.date) + " " + Orders.DAY.format(i.date) + "  " + i.time + "  x"
                    + i.qty + "  " + Orders.itemStatus(i, today));
        }
        lines.add("");
        lines.add("Pack price: INR " + Json.money(o.amount));
        lines.add("Discount: INR " + Json.money(o.discount) + (o.couponCode.isEmpty() ? "" : " (coupon " + o.couponCode + ")"));
        lines.add("CGST: INR " + Json.money(o.tax / 2) + "    SGST: INR " + Json.money(o.tax / 2));
        lines.add("Total: INR " + Json.money(o.total));
        lines.add("Payment: " + (o.paymentId.isEmpty() ? "not paid" : "online, id " + o.paymentId));
        return lines;
    }

    static byte[] html(Orders.Order o, LocalDate today) {
        StringBuilder out = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Invoice " + o.displayId()
                + "</title></head>\n<body style=\"font-family:sans-serif\">\n");
        List<String> lines = lines(o, today);
        out.append("<h2>").append(escape(lines.get(0))).append("</h2>\n");
        for (String line : lines.subList(1, lines.size())) {
            out.append(line.isEmpty() ? "<hr>" : "<div>" + escape(line).replace("  ", "&nbsp; ") + "</div>").append('\n');
        }
        out.append("</body></html>\n");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] pdf(Orders.Order o, LocalDate today) {
        StringBuilder text = new StringBuilder("BT\n/F1 11 Tf\n14 TL\n50 800 Td\n");
        for (String line : lines(o, today)) {
            text.append('(').append(pdfString(line)).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        // Every character is ASCII, so offsets counted in chars are offsets in bytes.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String pdfString(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                out.append('\\').append(c);
            } else {
                out.append(c >= 32 && c < 127 ? c : '?');
            }
        }
        return out.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
