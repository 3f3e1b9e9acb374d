package unnamed

class MemoryBudget(sink: StatsReporter, flags: Int) {

    @JvmField val lock = Object()
    var budgetBytes: Long = 0x200000
    // Сколько отчётов уже отправлено; после 24 новые отчёты не отправляются.
    var reportCount: Int = 0
    @JvmField var usedBytes: Long = 0
    @JvmField var activeSegments: Int = 0
    val lastReported = HashMap<String, Long>()
    var trimLevel: Int = 0
    var easeDeadline: Long = 0L

    val interest: () -> Any? = SystemClock(26)
    val method: () -> Any? = SystemClock(25)
    @JvmField var heldBytes: Long = 0
    var peakSegments: Int = 0
    val routeScheduler: suspend (Long) -> Any? = DelayStep(2, null, 2)
    var waitNanos: Long = 0
    var waitCount: Int = 0
    val leaseCoord: () -> Any? = SystemClock(27)
    val wakeCoord: () -> Any? = SystemClock(28)

    /**
     * Volatile because report reads the sink outside the lock.
     */
    @Volatile
    var reporter: StatsSink = if ((flags and 0x20) != 0) DefaultStatsSink(16) else sink

    // Бронирует место под сегмент и возвращает бронь; пока места нет, ждёт по 100 мс и пробует снова. Место есть,
    // если сегментов ещё нет, либо их меньше предела уровня и ещё одна бронь влезает в потолок RAM. [need]
    // вызывается, когда за время ожидания изменилось число удерживаемых байт.
    suspend fun acquire(need: () -> Any?): ByteReservation {
        var lastHeld: Long = -1
        var waitStart = 0L
        try {
            while (true) {
                val lvl = easeTrimLevel()
                var granted: ByteReservation? = null
                synchronized(lock) {
                    // With no active segments one reservation is always granted, even over the
                    // cap. Example: level 0 with a 192 MB max heap gives a 32 MB cap. At the 2 MiB
                    // default budget, the fifteenth active segment still fits, because max(used,
                    // 30 MB) + 2 MB is 32 MB. The sixteenth does not fit.
                    val canTake = activeSegments == 0 || (activeSegments < levelLimits[lvl]
                        && (maxOf(usedBytes, activeSegments.toLong() * budgetBytes.coerceIn(0x40000, 0x2000000)) + budgetBytes.coerceIn(0x40000, 0x2000000)) <= capacityFor(lvl))
                    if (canTake) {
                        activeSegments += 1
                        if (activeSegments > peakSegments) {
                            peakSegments = activeSegments
                        }
                        // activeSegments уже учёл эту бронь.
                        granted = ByteReservation(this)
                    }
                }
                when {
                    granted != null -> {
                        updatePeak()
                        return granted!!
                    }
                    else -> {}
                }
                // The start time is taken once per blocked call, so waitCount counts calls, not
                // retries. The "hold" report is limited to once per 30 s.
                if (waitStart == 0L) {
                    waitStart = (wakeCoord() as Number).toLong()
                    synchronized(lock) { waitCount += 1 }
                    report("hold", 30_000)
                }
                val cur = synchronized(lock) { usedBytes }
                if (cur != lastHeld) {
                    when {
                        // The first sample only sets the baseline; need runs only when usedBytes
                        // changes during the wait.
                        lastHeld >= 0 -> {
                            need()
                        }
                        else -> {}
                    }
                    lastHeld = cur
                }
                routeScheduler(100L)
            }
        } finally {
            // Время ожидания копится, даже если ожидание прервано исключением.
            if (waitStart > 0) {
                synchronized(lock) {
                    val waited = (wakeCoord() as Number).toLong() - waitStart
                    // A negative difference is counted as zero.
                    waitNanos += if (waited >= 0) waited else 0L
                }
            }
        }
    }

    /**
     * Отправляет отчёт о событии памяти. Дедуп по причине: не чаще раза в [minIntervalMs] (0 — каждое событие), и не
     * больше 24 отчётов всего. [extra] — дополнительные поля события; к ним добавляется снимок из [buildStats].
     * Дедуп читает/пишет [lastReported]/[reportCount] под [lock], сама отправка идёт уже вне лока; её ошибки
     * игнорируются.
     */
    fun report(why: String, minIntervalMs: Long, vararg extra: Param) {
        val now = (wakeCoord() as Number).toLong()
        synchronized(lock) {
            if (reportCount >= 24) {
                return
            }
            val last = lastReported[why]
            if (last != null && minIntervalMs > 0 && now - last < minIntervalMs) {
                return
            }
            // The timestamp and count are taken before sending, so a failed send still uses up the
            // interval and one of the 24 reports.
            lastReported[why] = now
            reportCount += 1
        }
        val fields = LinkedHashMap<String, Any?>()
        fields["part"] = "mem"
        fields["why"] = why
        extra.forEach { fields[it.name] = it.value }
        fields.putAll(buildStats(false))
        try{reporter.send(fields)}catch (e:Exception){null}
    }

    // Снимок полей статистики (под [lock]); при [reset] в том же блоке сбрасывает пики кучи, удерживаемых байт и
    // сегментов к текущим значениям.
    fun buildStats(reset: Boolean): LinkedHashMap<String, Any?> {
        val lvl = easeTrimLevel()
        // Сэмплы кучи и нативной памяти читаются вне лока; при ошибке — 0.
        val heap = try{(interest() as Number).toLong()}catch (e:Throwable){
            0L
        }
        val nat = try{(leaseCoord() as Number).toLong()}catch (e:Throwable){
            0L
        }
        // Whole megabytes, rounded down.
        val cap = (capacityFor(lvl) / mb)
        return synchronized(lock) {
            if (heap > peakHeap) {
                peakHeap = heap
            }
            val m = Part(
                Param("heap_mb", bucket(heap / mb, 5)), Param("heap_pk_mb", bucket(peakHeap / mb, 5)),
                Param("nat_mb", bucket(nat / mb, 5)), Param("held_kb", bucket(usedBytes / kb, 0x100)),
                Param("held_pk_kb", bucket(heldBytes / kb, 0x100)), Param("seg_act", activeSegments),
                Param("seg_pk", peakSegments), Param("mem_cap_mb", cap),
                Param("mem_lvl", lvl), Param("mem_wait_s", waitNanos / 1000), Param("mem_waits", waitCount)
            )
            // Reset happens in the same lock as the snapshot, so no change can fall between
            // reading and resetting.
            if (reset) {
                peakHeap = heap
                heldBytes = usedBytes
                peakSegments = activeSegments
            }
            m
        }
    }

    // ---------- Трим ----------

    // Потолок суммы живых буферов для уровня давления (0..3): maxHeap/6 в пределах 24..96 МБ (32 МБ, если размер
    // кучи неизвестен), умноженный на долю уровня, но не меньше 8 МБ.
    fun capacityFor(lvl: Int): Long {
        val heapLong = (method() as Number).toLong()
        val heap = when {
            // Values of Long.MAX_VALUE / 2 or more are treated as an unknown heap.
            heapLong < 1 || heapLong >= Long.MAX_VALUE / 2 -> (32 * mb).toDouble()
            else -> (heapLong / 6).coerceIn(24 * mb, 96 * mb).toDouble()
        }
        // Example: a 256 MB heap gives about 42.7 MB; at level 2 that is about 21.3 MB. An unknown
        // heap at level 3 gives exactly 8 MB, the floor.
        return maxOf(mb * 8, (heap * levelFactors[lvl.coerceIn(0, 3)]).toLong())
    }

    // Пиковое занятие heap.
    var peakHeap: Long = 0

    // Сэмплит кучу и поднимает её пик; вызывается при выдаче брони в acquire.
    fun updatePeak() {
        val h = try{(interest() as Number).toLong()}catch (l:Throwable){0L}
        synchronized(lock) {
            if (h > peakHeap) {
                peakHeap = h
            }
        }
    }

    // Поднимает уровень давления до [k] (если он выше текущего) и откладывает его спад минимум на 45 с, затем
    // отчитывается с причиной [why]; для "oom" — без дедупа по времени.
    fun trim(k: Int, why: String, target: Int) {
        synchronized(lock) {
            // A lower k never lowers the level; it only extends the deadline.
            if (k > trimLevel) {
                trimLevel = k
            }
            val floor = (wakeCoord() as Number).toLong() + 45_000
            // Taking the maximum means a new trim never shortens an existing deadline.
            if (floor > easeDeadline) {
                easeDeadline = floor
            }
        }
        val minIntervalMs = if (why == "oom") 0L else 5_000L
        report(why, minIntervalMs, Param("trim_lv", target))
    }

    // Текущий уровень давления: за каждые 45 с без нового трима снижается на шаг. О снижении отчитывается вне лока.
    fun easeTrimLevel(): Int {
        val (lvl, eased) = synchronized(lock) {
            var lvl = trimLevel
            var eased = false
            if (lvl > 0) {
                val now = (wakeCoord() as Number).toLong()
                // Missed steps are caught up in one call. The deadline advances from its old
                // value, not from now. Example: level 3 checked 100 s past the deadline steps
                // through the deadline and the deadline plus 45 s and 90 s, so it drops to 0.
                while (lvl > 0 && now >= easeDeadline) {
                    lvl -= 1
                    trimLevel = lvl
                    easeDeadline += 45_000
                    eased = true
                }
                if (lvl == 0) {
                    easeDeadline = 0
                }
            }
            Pair(lvl, eased)
        }
        when {
            eased -> {
                report("ease", 0)
            }
            else -> {}
        }
        return lvl
    }

    companion object {
        private const val mb: Long = 1024L * 1024L
        private const val kb: Long = 1024L

        // Доли потолка памяти по уровням давления 0..3.
        val levelFactors = doubleArrayOf(1.0, 0.75, 0.5, 0.25)

        // Предел числа одновременных сегментов по уровням давления 0..3.
        val levelLimits = intArrayOf(64, 10, 5, 2)

        // Rounds down to a multiple of step, so reported sizes move in coarse steps.
        fun bucket(value: Long, step: Long): Long = if (step <= 0L) value else value / step * step
    }
}
