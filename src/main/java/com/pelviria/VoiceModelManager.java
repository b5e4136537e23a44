/*
 * Downloads a speech-recognition engine (a JVM jar plus a native jar for the current OS) and a
 * streaming Russian transducer model into the game's config folder, then loads the engine through
 * its own class loader and builds a recognizer entirely by reflection. One background thread,
 * guarded by BUSY, runs loadInternal. It moves the shared volatile state and statusText through
 * DOWNLOADING, LOADING and READY, or to ERROR on any failure. The cached Method handles are filled
 * in first and the recognizer is assigned last, and the public wrappers call through both, so
 * callers should wait for isReady() before creating a stream. Recognition results are copied into
 * StreamResult so they reach callers as plain Java types.
 */
package com.pelviria;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VoiceModelManager {
	private static final Logger LOGGER = LoggerFactory.getLogger("PelviRiaVoiceFilter");
	
	// Зафиксированный релиз Sherpa-ONNX
	private static final String SHERPA_VER = "2.0.3";
	/**
	 * Pinned to the same release as SHERPA_VER; the native jar URL in step 2 is built from
	 * SHERPA_VER and the native jar's file name instead.
	 */
	private static final String JVM_JAR_URL = "https://github.com/k2-fsa/sherpa-onnx/releases/download/v2.0.3/sherpa-onnx-jvm-2.0.3.jar";
	
	private static final String MODEL_TAR_URL = "https://github.com/k2-fsa/sherpa-onnx/releases/download/asr-models/sherpa-onnx-streaming-zipformer-small-ru-vosk-int8-2025-08-16.tar.bz2";
	/**
	 * Must equal the top-level directory inside the archive, because extraction into BASE_DIR is
	 * expected to produce MODEL_DIR, which isFilesPresent and loadInternal look in.
	 */
	private static final String MODEL_SUBDIR = "sherpa-onnx-streaming-zipformer-small-ru-vosk-int8-2025-08-16";
	
	public enum State { NOT_DOWNLOADED, DOWNLOADING, LOADING, READY, ERROR }
	
	/**
	 * Evaluated during class initialization, so the Minecraft client instance must already exist
	 * when this class is first used.
	 */
	private static final Path BASE_DIR = Minecraft.getInstance().gameDirectory.toPath()
		.resolve("config").resolve("pelviria").resolve("voicefilter");
	
	private static final Path JVM_JAR = BASE_DIR.resolve("sherpa-onnx-jvm-" + SHERPA_VER + ".jar");
	/**
	 * The file name depends on the host OS and architecture, and the same name is used as the
	 * download file name in step 2.
	 */
	private static final Path NATIVE_JAR = BASE_DIR.resolve(resolveNativeJarName());
	private static final Path MODEL_DIR = BASE_DIR.resolve(MODEL_SUBDIR);
	/**
	 * Temporary archive that loadInternal deletes once extraction has finished.
	 */
	private static final Path MODEL_ARCHIVE = BASE_DIR.resolve(MODEL_SUBDIR + ".tar.bz2");

	/**
	 * Claimed by compareAndSet in ensureLoadedAsync and cleared in the loader's finally block, so
	 * at most one loader thread runs at a time.
	 */
	private static final AtomicBoolean BUSY = new AtomicBoolean(false);

	private static volatile State state = State.NOT_DOWNLOADED;
	/**
	 * This initializer calls isFilesPresent, so it must stay below the Path fields it reads;
	 * placed above them, those fields would still be null here.
	 */
	private static volatile String statusText = isFilesPresent() ? "Готова к запуску" : "Не загружена (~31 МБ)";

	// Отдельный загрузчик классов для jar-файлов Sherpa-ONNX
	private static URLClassLoader sherpaLoader;
	
	/**
	 * Assigned only at the very end of loadInternal; a non-null value is half of the isReady()
	 * check.
	 */
	private static Object recognizer;
	/**
	 * Filled in by loadInternal before recognizer is assigned; the wrappers below invoke these
	 * with recognizer as the target and a stream as the argument.
	 */
	private static Method createStreamMethod;
	private static Method isReadyMethod;
	private static Method decodeMethod;
	private static Method isEndpointMethod;
	private static Method resetMethod;
	private static Method getResultMethod;
	
	/**
	 * Unlike the handles above, these are invoked on the stream object itself.
	 */
	private static Method acceptWaveformMethod;
	private static Method releaseStreamMethod;
	
	// Геттеры объекта результата распознавания
	private static Method resultGetTextMethod;
	private static Method resultGetTokensMethod;
	private static Method resultGetTimestampsMethod;

	private VoiceModelManager() {}

	/**
	 * Maps os.name and os.arch to a platform suffix. For example, "Windows 11" with "amd64" is not
	 * ARM and contains "win", giving sherpa-onnx-native-lib-win-x64-2.0.3.jar. Names without win,
	 * mac or darwin fall to the linux names, and any architecture without aarch64 or arm64 is
	 * treated as x64.
	 */
	private static String resolveNativeJarName() {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
		boolean isArm = arch.contains("aarch64") || arch.contains("arm64");
		
		if (os.contains("win")) {
			return "sherpa-onnx-native-lib-" + (isArm ? "win-arm64" : "win-x64") + "-" + SHERPA_VER + ".jar";
		} else if (os.contains("mac") || os.contains("darwin")) {
			return "sherpa-onnx-native-lib-" + (isArm ? "osx-aarch64" : "osx-x64") + "-" + SHERPA_VER + ".jar";
		} else {
			return "sherpa-onnx-native-lib-" + (isArm ? "linux-aarch64" : "linux-x64") + "-" + SHERPA_VER + ".jar";
		}
	}

	/**
	 * Only the encoder and tokens are checked from the model, not the decoder or joiner;
	 * loadInternal uses the same encoder check to decide whether to fetch the model again.
	 */
	public static boolean isFilesPresent() {
		return Files.exists(JVM_JAR) && Files.exists(NATIVE_JAR) &&
			   Files.exists(MODEL_DIR.resolve("encoder.int8.onnx")) &&
			   Files.exists(MODEL_DIR.resolve("tokens.txt"));
	}

	public static boolean isReady() {
		return state == State.READY && recognizer != null;
	}

	public static State getState() {
		return state;
	}

	public static String getStatusText() {
		// State is still NOT_DOWNLOADED when no load has run in this session, so files already on
		// disk get a waiting label instead of the stored text.
		if (state == State.NOT_DOWNLOADED && isFilesPresent()) {
			return "Скачана (ожидание)";
		}
		return statusText;
	}

	public static void ensureLoadedIfEnabled() {
		if (!MdConfig.streamerModeEnabled()) {
			return;
		}
		if (!MdConfig.voiceFilterEnabled()) {
			return;
		}
		// ERROR stops automatic retries from this path; a direct call to ensureLoadedAsync does
		// not check ERROR and will try again.
		if (isReady() || state == State.ERROR || BUSY.get()) {
			return;
		}
		ensureLoadedAsync();
	}

	public static void ensureLoadedAsync() {
		// compareAndSet claims BUSY atomically, so when several callers race only one starts a
		// thread and the rest return at once.
		if (isReady() || !BUSY.compareAndSet(false, true)) {
			return;
		}

		Thread t = new Thread(() -> {
			try {
				loadInternal();
			} catch (Throwable ex) {
				state = State.ERROR;
				// Reflective calls wrap engine exceptions in InvocationTargetException, so the
				// cause usually holds the useful message. A message longer than 26 characters is
				// replaced by the simple class name to keep the status short.
				Throwable root = ex.getCause() != null ? ex.getCause() : ex;
				String msg = root.getMessage() != null ? root.getMessage() : root.getClass().getSimpleName();
				if (msg.length() > 26) msg = root.getClass().getSimpleName();
				statusText = "Ошибка: " + msg;
				LOGGER.error("[PelviRia VoiceFilter] Failed to prepare Sherpa-ONNX RU model", ex);
			} finally {
				// Clearing BUSY in finally lets a later call retry after a failure.
				BUSY.set(false);
			}
		}, "PelviRia-VoiceModelLoader");
		// Daemon, so the loader thread does not keep the JVM alive at exit.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Each download step is skipped when its target already exists, so a rerun after a partial
	 * failure resumes at the first missing piece. downloadFile writes to a .part file and moves it
	 * only when complete, so an interrupted download never passes these checks.
	 */
	private static void loadInternal() throws Exception {
		Files.createDirectories(BASE_DIR);

		// 1. Скачиваем JVM API jar-файл
		if (!Files.exists(JVM_JAR)) {
			state = State.DOWNLOADING;
			statusText = "Скачивание JVM...";
			downloadFile(JVM_JAR_URL, JVM_JAR, "JVM");
		}

		// 2. Скачиваем нативную библиотеку движка для текущей ОС
		if (!Files.exists(NATIVE_JAR)) {
			state = State.DOWNLOADING;
			statusText = "Скачивание движка...";
			String nativeUrl = "https://github.com/k2-fsa/sherpa-onnx/releases/download/v" + SHERPA_VER + "/" + NATIVE_JAR.getFileName().toString();
			downloadFile(nativeUrl, NATIVE_JAR, "Движок");
		}

		// 3. Скачиваем архив модели
		if (!Files.exists(MODEL_DIR.resolve("encoder.int8.onnx"))) {
			state = State.DOWNLOADING;
			statusText = "Скачивание модели...";
			downloadFile(MODEL_TAR_URL, MODEL_ARCHIVE, "Модель");
			statusText = "Распаковка...";
			// Extracted into BASE_DIR, not MODEL_DIR, because the archive carries its own top
			// directory.
			extractTarBz2(MODEL_ARCHIVE, BASE_DIR);
			Files.deleteIfExists(MODEL_ARCHIVE);
		}

		// 4. Инициализация движка через Builder'ы и конструктор
		state = State.LOADING;
		statusText = "Инициализация...";

		// The loader is reused across retries. Its parent is the platform loader, so engine
		// classes resolve only from these two jars and the JDK, not from the game's classpath.
		if (sherpaLoader == null) {
			sherpaLoader = new URLClassLoader(
				new URL[]{ JVM_JAR.toUri().toURL(), NATIVE_JAR.toUri().toURL() },
				ClassLoader.getPlatformClassLoader()
			);
		}

		// Подключаем классы Sherpa-ONNX
		Class<?> transducerBuilderCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig$Builder", true, sherpaLoader);
		Class<?> transducerCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig", true, sherpaLoader);
		
		Class<?> modelBuilderCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineModelConfig$Builder", true, sherpaLoader);
		Class<?> modelCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineModelConfig", true, sherpaLoader);
		
		Class<?> featBuilderCls = Class.forName("com.k2fsa.sherpa.onnx.FeatureConfig$Builder", true, sherpaLoader);
		Class<?> featCls = Class.forName("com.k2fsa.sherpa.onnx.FeatureConfig", true, sherpaLoader);
		
		Class<?> recBuilderCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineRecognizerConfig$Builder", true, sherpaLoader);
		Class<?> recCfgCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineRecognizerConfig", true, sherpaLoader);
		
		Class<?> recCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineRecognizer", true, sherpaLoader);
		Class<?> streamCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineStream", true, sherpaLoader);
		Class<?> resultCls = Class.forName("com.k2fsa.sherpa.onnx.OnlineRecognizerResult", true, sherpaLoader);

		// Строим конфигурации через методы Builder'ов
		Object transBuilder = transducerBuilderCls.getConstructor().newInstance();
		transducerBuilderCls.getMethod("setEncoder", String.class).invoke(transBuilder, MODEL_DIR.resolve("encoder.int8.onnx").toAbsolutePath().toString());
		transducerBuilderCls.getMethod("setDecoder", String.class).invoke(transBuilder, MODEL_DIR.resolve("decoder.onnx").toAbsolutePath().toString());
		transducerBuilderCls.getMethod("setJoiner", String.class).invoke(transBuilder, MODEL_DIR.resolve("joiner.int8.onnx").toAbsolutePath().toString());
		Object transducerCfg = transducerBuilderCls.getMethod("build").invoke(transBuilder);

		Object modelBuilder = modelBuilderCls.getConstructor().newInstance();
		modelBuilderCls.getMethod("setTransducer", transducerCls).invoke(modelBuilder, transducerCfg);
		modelBuilderCls.getMethod("setTokens", String.class).invoke(modelBuilder, MODEL_DIR.resolve("tokens.txt").toAbsolutePath().toString());
		// Inference runs on the CPU provider with two threads.
		modelBuilderCls.getMethod("setNumThreads", int.class).invoke(modelBuilder, 2);
		modelBuilderCls.getMethod("setProvider", String.class).invoke(modelBuilder, "cpu");
		Object modelCfg = modelBuilderCls.getMethod("build").invoke(modelBuilder);

		Object featBuilder = featBuilderCls.getConstructor().newInstance();
		// Must match the 16000 passed in acceptWaveform, so audio has to be resampled to 16 kHz
		// before it reaches the recognizer.
		featBuilderCls.getMethod("setSampleRate", int.class).invoke(featBuilder, 16000);
		featBuilderCls.getMethod("setFeatureDim", int.class).invoke(featBuilder, 80);
		Object featCfg = featBuilderCls.getMethod("build").invoke(featBuilder);

		Object recBuilder = recBuilderCls.getConstructor().newInstance();
		recBuilderCls.getMethod("setFeatureConfig", featCls).invoke(recBuilder, featCfg);
		recBuilderCls.getMethod("setOnlineModelConfig", modelCls).invoke(recBuilder, modelCfg);
		// Endpoint detection must be on for isEndpoint to report the end of an utterance.
		recBuilderCls.getMethod("setEnableEndpoint", boolean.class).invoke(recBuilder, true);
		recBuilderCls.getMethod("setDecodingMethod", String.class).invoke(recBuilder, "greedy_search");
		Object recCfg = recBuilderCls.getMethod("build").invoke(recBuilder);

		Object rec = recCls.getConstructor(recCfgCls).newInstance(recCfg);

		// Кэшируем методы распознавателя
		createStreamMethod = recCls.getMethod("createStream");
		isReadyMethod = recCls.getMethod("isReady", streamCls);
		decodeMethod = recCls.getMethod("decode", streamCls);
		isEndpointMethod = recCls.getMethod("isEndpoint", streamCls);
		resetMethod = recCls.getMethod("reset", streamCls);
		getResultMethod = recCls.getMethod("getResult", streamCls);
		
		// Методы самого OnlineStream
		acceptWaveformMethod = streamCls.getMethod("acceptWaveform", float[].class, int.class);
		releaseStreamMethod = streamCls.getMethod("release");
		
		// Геттеры объекта результата
		resultGetTextMethod = resultCls.getMethod("getText");
		resultGetTokensMethod = resultCls.getMethod("getTokens");
		resultGetTimestampsMethod = resultCls.getMethod("getTimestamps");

		// Assigned after every handle is cached, so isReady() never turns true while a handle is
		// still null.
		recognizer = rec;
		state = State.READY;
		statusText = "Готова (Sherpa RU)";
		LOGGER.info("[PelviRia VoiceFilter] Sherpa-ONNX RU streaming model loaded cleanly.");
	}

	// Обертки над рефлексивными вызовами
	public static Object createStream() throws Exception {
		// Returns null when not ready. The other wrappers treat a null stream as a no-op or false,
		// so a caller can pass this result straight on.
		if (!isReady()) return null;
		return createStreamMethod.invoke(recognizer);
	}

	public static void acceptWaveform(Object stream, float[] samples16k) throws Exception {
		if (stream != null) {
			// The rate argument is fixed, so the samples must already be at 16 kHz.
			acceptWaveformMethod.invoke(stream, samples16k, 16000); // частота дискретизации 16 кГц
		}
	}

	public static boolean isReady(Object stream) throws Exception {
		// The boxed Boolean from invoke is unboxed by the cast; a null stream short-circuits to
		// false without a reflective call.
		return stream != null && (boolean) isReadyMethod.invoke(recognizer, stream);
	}

	public static void decode(Object stream) throws Exception {
		if (stream != null) decodeMethod.invoke(recognizer, stream);
	}

	public static boolean isEndpoint(Object stream) throws Exception {
		return stream != null && (boolean) isEndpointMethod.invoke(recognizer, stream);
	}

	public static void reset(Object stream) throws Exception {
		if (stream != null) resetMethod.invoke(recognizer, stream);
	}

	public static void releaseStream(Object stream) {
		// Checks the handle as well, so calling this before loading has finished does nothing
		// instead of failing; any error during release is swallowed.
		if (stream != null && releaseStreamMethod != null) {
			try { releaseStreamMethod.invoke(stream); } catch (Throwable ignored) {}
		}
	}

	/**
	 * Чистая Java-структура для передачи результатов распознавания между ClassLoader'ами.
	 */
	public static final class StreamResult {
		public final String text;
		public final String[] tokens;
		public final float[] timestamps;

		/**
		 * Null inputs become empty values, so callers can read all three fields without null
		 * checks.
		 */
		StreamResult(String text, String[] tokens, float[] timestamps) {
			this.text = text != null ? text : "";
			this.tokens = tokens != null ? tokens : new String[0];
			this.timestamps = timestamps != null ? timestamps : new float[0];
		}
	}

	/**
	 * Извлекает результат из загруженного OnlineRecognizer.
	 */
	public static StreamResult getResult(Object stream) throws Exception {
		// A null stream gives an empty result rather than an exception.
		if (stream == null) return new StreamResult("", new String[0], new float[0]);
		
		// The engine's result object is read immediately, and only its text, tokens and timestamps
		// leave this method.
		Object res = getResultMethod.invoke(recognizer, stream);
		
		// Извлекаем значения из объекта OnlineRecognizerResult
		String text = (String) resultGetTextMethod.invoke(res);
		String[] tokens = (String[]) resultGetTokensMethod.invoke(res);
		float[] timestamps = (float[]) resultGetTimestampsMethod.invoke(res);

		return new StreamResult(text, tokens, timestamps);
	}

	// ── Вспомогательные методы ──

	private static void extractTarBz2(Path archive, Path destDir) throws IOException {
		// The stream chain runs file, buffer, bzip2 decompression, then the tar reader; closing
		// the outermost closes the rest.
		try (InputStream fi = Files.newInputStream(archive);
			 BufferedInputStream bi = new BufferedInputStream(fi);
			 BZip2CompressorInputStream bzi = new BZip2CompressorInputStream(bi);
			 TarArchiveInputStream ti = new TarArchiveInputStream(bzi)) {
			TarArchiveEntry entry;
			while ((entry = ti.getNextEntry()) != null) {
				// Normalizing before startsWith skips entries whose names climb out of destDir;
				// for example, "../x" resolves outside destDir and is ignored.
				Path out = destDir.resolve(entry.getName()).normalize();
				if (!out.startsWith(destDir)) continue;
				if (entry.isDirectory()) {
					Files.createDirectories(out);
				} else {
					Files.createDirectories(out.getParent());
					// Files.copy reads from the tar stream only up to the end of the current
					// entry, so the loop then moves on to the next header.
					Files.copy(ti, out, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void downloadFile(String urlStr, Path dest, String label) throws IOException {
		// Bytes go to a sibling ".part" file and are moved over dest only after the whole body has
		// been read.
		Path tmp = dest.resolveSibling(dest.getFileName().toString() + ".part");
		HttpURLConnection conn = (HttpURLConnection) URI.create(urlStr).toURL().openConnection();
		conn.setRequestProperty("User-Agent", "MineDash/1.0");
		conn.setConnectTimeout(15_000);
		conn.setReadTimeout(30_000);
		conn.setInstanceFollowRedirects(true);

		// getContentLengthLong returns -1 when the length is unknown; in that case no percentage
		// is shown.
		long total = conn.getContentLengthLong();
		long readTotal = 0L;
		byte[] buf = new byte[65536];

		try (InputStream in = new BufferedInputStream(conn.getInputStream());
			 OutputStream out = Files.newOutputStream(tmp)) {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				readTotal += n;
				if (total > 0) {
					// Multiplying before dividing keeps integer precision; for example, 15,728,640
					// of 31,457,280 bytes gives 1,572,864,000 / 31,457,280 = 50, shown as "label:
					// 50%".
					int pct = (int)(readTotal * 100 / total);
					statusText = label + ": " + pct + "%";
				}
			}
		}
		// REPLACE_EXISTING lets a completed download overwrite a leftover file at dest.
		Files.move(tmp, dest, StandardCopyOption.REPLACE_EXISTING);
	}
}
