package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * The server stand-in's store: lists of records by kind (users, columns, infos, subjects, ...), seeded
 * from the stubs/data/*.json files and changed by the requests. Callers hold the store's lock.
 */
public class Store {

	private final JSONObject kinds = new JSONObject();
	/** Uploaded files' bytes by the path their reply gave. */
	private final java.util.Map<String, byte[]> uploads = new java.util.HashMap<>();

	/** Adds a seed file's records to their kinds. */
	void seed(JSONObject seed) throws JSONException {
		for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
			String k = it.next();
			JSONArray from = seed.getJSONArray(k), to = all(k);
			for (int i = 0; i < from.length(); i++) to.put(from.get(i));
		}
	}

	/** All records of a kind, created empty on first use. */
	public JSONArray all(String kind) throws JSONException {
		if (!kinds.has(kind)) kinds.put(kind, new JSONArray());
		return kinds.getJSONArray(kind);
	}

	/** The record of a kind whose {@code key} equals {@code value}, or null. */
	public JSONObject find(String kind, String key, String value) throws JSONException {
		JSONArray a = all(kind);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
		}
		return null;
	}

	/** Records of a kind matching every key/value pair given. */
	public JSONArray where(String kind, String... kv) throws JSONException {
		JSONArray a = all(kind), out = new JSONArray();
		next:
		for (int i = 0; i < a.length(); i++) {
			for (int k = 0; k < kv.length; k += 2) {
				if (!a.getJSONObject(i).optString(kv[k]).equals(kv[k + 1])) continue next;
			}
			out.put(a.getJSONObject(i));
		}
		return out;
	}

	/** Adds a record, giving it the next numeric id under {@code idKey}; returns it. */
	public JSONObject add(String kind, String idKey, JSONObject rec) throws JSONException {
		JSONArray a = all(kind);
		int max = 0;
		for (int i = 0; i < a.length(); i++) max = Math.max(max, a.getJSONObject(i).optInt(idKey));
		rec.put(idKey, String.valueOf(max + 1));
		a.put(rec);
		return rec;
	}

	/** Removes the records of a kind matching every key/value pair; returns how many. */
	public int remove(String kind, String... kv) throws JSONException {
		JSONArray a = all(kind), keep = new JSONArray();
		int n = 0;
		next:
		for (int i = 0; i < a.length(); i++) {
			for (int k = 0; k < kv.length; k += 2) {
				if (!a.getJSONObject(i).optString(kv[k]).equals(kv[k + 1])) { keep.put(a.get(i)); continue next; }
			}
			n++;
		}
		kinds.put(kind, keep);
		return n;
	}

	/** Keeps an uploaded file's bytes, served at its path; returns the path. */
	public String upload(String path, byte[] bytes) {
		uploads.put(path.replaceFirst("^/", ""), bytes);
		return path;
	}

	/** The bytes served for an image path: the uploaded file's own, else a placeholder (in stubs/data/img), one per name, chosen by it. */
	byte[] image(String path) throws java.io.IOException {
		for (java.util.Map.Entry<String, byte[]> u : uploads.entrySet()) if (path.endsWith("/" + u.getKey())) return u.getValue();
		String[] imgs = new File("stubs/data/img").list();
		Arrays.sort(imgs);
		return java.nio.file.Files.readAllBytes(new File("stubs/data/img", imgs[Math.floorMod(path.hashCode(), imgs.length)]).toPath());
	}
}
