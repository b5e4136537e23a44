/*
 * Holds one accessory's immutable catalogue entry and converts it to and from a Gson JsonObject.
 * fromJson reads every key with a fallback and passes the values to the full constructor. That
 * constructor normalizes empty or invalid inputs again. toJson writes the same keys back, but
 * omits targetSize when it is not positive and statusText when it is empty. The two shorter
 * constructors delegate to the full one with fixed defaults, so all normalization lives in one
 * place.
 */
package com.gallerel.accessory;

import com.google.gson.JsonObject;

/**
 * Определение аксессуара.
 *
 * Поля offsetX/Y/Z и rotationX/Y/Z — тонкая подстройка позиции поверх автоподгонки.
 * autoFit=true   → модель автоматически масштабируется и центрируется под слот ГУИ.
 * targetSize > 0 → максимальный размер в пикселях в ГУИ (override по слоту).
 *                  Конкретные значения дефолтов в AccessorySlot.
 * scale          → дополнительный множитель поверх автоподгонки (1.0 = без изменений).
 */
public class AccessoryDefinition {

    /**
     * Stored as given; the constructor does not check it for null, while fromJson substitutes
     * "unknown" when the key is absent.
     */
    private final String   id;
    private final String   name;
    private final AccessorySlot slot;
    private final int      price;
    private final String   description;
    private final String   model;
    private final String   texture;
    /**
     * Always positive after construction: zero, a negative value or NaN is replaced by 1.0.
     */
    private final float    scale;
    private final float    offsetX, offsetY, offsetZ;
    private final float    rotationX, rotationY, rotationZ;
    /**
     * Packed ARGB int; the constructor never stores 0 and substitutes its default colour instead,
     * so fully transparent black cannot be kept.
     */
    private final int      color;
    private final boolean  autoFit;
    /**
     * Zero or less means no per-definition override; toJson writes it only when positive, and
     * fromJson reads a missing key back as 0.
     */
    private final float    targetSize;
    private final boolean  forSale;
    /**
     * Never null after construction; an empty value is replaced at read time by getStatusText.
     */
    private final String   statusText;

    /**
     * Full constructor: null text fields become empty strings, a non-positive scale becomes 1.0
     * and colour 0 becomes the default. id, name, slot, price, offsets, rotations, autoFit,
     * targetSize and forSale are stored unchanged.
     */
    public AccessoryDefinition(String id, String name, AccessorySlot slot, int price,
                               String description,
                               String model, String texture,
                               float scale,
                               float offsetX, float offsetY, float offsetZ,
                               float rotationX, float rotationY, float rotationZ,
                               int color, boolean autoFit, float targetSize,
                               boolean forSale, String statusText) {
        this.id         = id;
        this.name       = name;
        this.slot       = slot;
        this.price      = price;
        this.description = description != null ? description : "";
        this.model      = model        != null ? model        : "";
        this.texture    = texture      != null ? texture      : "";
        this.scale      = scale > 0 ? scale : 1.0f;
        this.offsetX    = offsetX;
        this.offsetY    = offsetY;
        this.offsetZ    = offsetZ;
        this.rotationX  = rotationX;
        this.rotationY  = rotationY;
        this.rotationZ  = rotationZ;
        this.color      = color != 0 ? color : 0xFFC8A45C;
        this.autoFit    = autoFit;
        this.targetSize = targetSize;
        this.forSale    = forSale;
        this.statusText = statusText != null ? statusText : "";
    }

    /** Конструктор с forSale=true и пустым statusText. */
    public AccessoryDefinition(String id, String name, AccessorySlot slot, int price,
                               String description,
                               String model, String texture,
                               float scale,
                               float offsetX, float offsetY, float offsetZ,
                               float rotationX, float rotationY, float rotationZ,
                               int color, boolean autoFit, float targetSize) {
        // Keeps the definition purchasable, with no status line.
        this(id, name, slot, price, description, model, texture, scale,
                offsetX, offsetY, offsetZ, rotationX, rotationY, rotationZ,
                color, autoFit, targetSize, true, "");
    }

    /** Конструктор с autoFit=true, targetSize=0, forSale=true и пустым statusText. */
    public AccessoryDefinition(String id, String name, AccessorySlot slot, int price,
                               String description,
                               String model, String texture,
                               float scale,
                               float offsetX, float offsetY, float offsetZ,
                               float rotationX, float rotationY, float rotationZ,
                               int color) {
        // Also turns auto-fit on and leaves targetSize at 0, meaning no per-definition size
        // override.
        this(id, name, slot, price, description, model, texture, scale,
                offsetX, offsetY, offsetZ, rotationX, rotationY, rotationZ,
                color, true, 0f, true, "");
    }

    // ── Load / Save ───────────────────────────────────────────────────────────

    public static AccessoryDefinition fromJson(JsonObject json) {
        // Every key is optional and each missing one falls back to a default; a missing name
        // reuses the id.
        String id = json.has("id") ? json.get("id").getAsString() : "unknown";
        String name = json.has("name") ? json.get("name").getAsString() : id;
        // The slot string is upper-cased before lookup, so "neck" maps to NECK. An unknown name
        // such as "belt" makes valueOf throw IllegalArgumentException, which is swallowed, so the
        // CHEST fallback stays in place.
        String slotStr = json.has("slot") ? json.get("slot").getAsString().toUpperCase() : "CHEST";
        AccessorySlot slot = AccessorySlot.CHEST;
        try { slot = AccessorySlot.valueOf(slotStr); } catch (IllegalArgumentException ignored) {}
        int price = json.has("price") ? json.get("price").getAsInt() : 0;
        String desc = json.has("description") ? json.get("description").getAsString() : "";
        String model = json.has("model") ? json.get("model").getAsString() : "";
        String texture = json.has("texture") ? json.get("texture").getAsString() : "";
        // A stored scale of 0 or below is not rejected here; the constructor turns it into 1.0.
        float scale = json.has("scale") ? json.get("scale").getAsFloat() : 1f;
        float ox = json.has("offsetX") ? json.get("offsetX").getAsFloat() : 0f;
        float oy = json.has("offsetY") ? json.get("offsetY").getAsFloat() : 0f;
        float oz = json.has("offsetZ") ? json.get("offsetZ").getAsFloat() : 0f;
        float rx = json.has("rotationX") ? json.get("rotationX").getAsFloat() : 0f;
        float ry = json.has("rotationY") ? json.get("rotationY").getAsFloat() : 0f;
        float rz = json.has("rotationZ") ? json.get("rotationZ").getAsFloat() : 0f;
        int color = 0xFFC8A45C;
        if (json.has("colorHex")) {
            try {
                String hex = json.get("colorHex").getAsString().replace("#", "");
                // A leading '#' is stripped and the rest parsed as hex, then the alpha byte is
                // forced to 0xFF, so both "#336699" and "80336699" give 0xFF336699. Parsing as a
                // long lets eight-digit values exceed int range before the cast. Malformed text
                // leaves the default colour.
                color = (int) Long.parseLong(hex, 16) | 0xFF000000;
            } catch (Exception ignored) {}
        }
        // An absent autoFit or forSale key counts as true; only an explicit false turns either one
        // off.
        boolean autoFit = !json.has("autoFit") || json.get("autoFit").getAsBoolean();
        float targetSize = json.has("targetSize") ? json.get("targetSize").getAsFloat() : 0f;
        boolean forSale = !json.has("forSale") || json.get("forSale").getAsBoolean();
        // When no statusText is given, an item that is not for sale gets the "Не продается" text
        // at load time, and toJson will then write that text out explicitly.
        String statusText = json.has("statusText") ? json.get("statusText").getAsString()
                : (forSale ? "" : "Не продается");
        return new AccessoryDefinition(id, name, slot, price, desc, model, texture, scale,
                ox, oy, oz, rx, ry, rz, color, autoFit, targetSize, forSale, statusText);
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id",           id);
        obj.addProperty("name",         name);
        obj.addProperty("slot",         slot.name());
        obj.addProperty("price",        price);
        obj.addProperty("description",  description);
        obj.addProperty("model",        model);
        obj.addProperty("texture",      texture);
        obj.addProperty("scale",        scale);
        obj.addProperty("offsetX",      offsetX);
        obj.addProperty("offsetY",      offsetY);
        obj.addProperty("offsetZ",      offsetZ);
        obj.addProperty("rotationX",    rotationX);
        obj.addProperty("rotationY",    rotationY);
        obj.addProperty("rotationZ",    rotationZ);
        // Only the low 24 bits are written, so alpha is dropped: 0x80336699 is saved as "#336699"
        // and reloads as 0xFF336699.
        obj.addProperty("colorHex",     String.format("#%06X", 0xFFFFFF & color));
        obj.addProperty("autoFit",      autoFit);
        // fromJson reads the missing key as 0, so a positive value survives the round trip and a
        // negative one reloads as 0.
        if (targetSize > 0) obj.addProperty("targetSize", targetSize);
        obj.addProperty("forSale", forSale);
        // Empty text is not written, and on reload fromJson derives it again from forSale.
        if (statusText != null && !statusText.isEmpty()) obj.addProperty("statusText", statusText);
        return obj;
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public String          getId()          { return id; }
    public String          getName()        { return name; }
    public AccessorySlot   getSlot()        { return slot; }
    public int             getPrice()       { return price; }
    /**
     * A negative price also counts as free.
     */
    public boolean         isFree()         { return price <= 0; }
    public String          getDescription() { return description; }
    public String          getModel()       { return model; }
    public String          getTexture()     { return texture; }
    public float           getScale()       { return scale; }
    public float           getOffsetX()     { return offsetX; }
    public float           getOffsetY()     { return offsetY; }
    public float           getOffsetZ()     { return offsetZ; }
    public float           getRotationX()   { return rotationX; }
    public float           getRotationY()   { return rotationY; }
    public float           getRotationZ()   { return rotationZ; }
    public int             getColor()       { return color; }
    public boolean         isAutoFit()      { return autoFit; }
    public float           getTargetSize()  { return targetSize; }
    public boolean         isForSale()      { return forSale; }
    /**
     * With no text set, this returns "Не продается" for an item that is not for sale and an empty
     * string otherwise.
     */
    public String          getStatusText()  { return (statusText != null && !statusText.isEmpty()) ? statusText : (forSale ? "" : "Не продается"); }
}
