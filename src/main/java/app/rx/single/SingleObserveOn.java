/*
 * Re-delivers a single source's outcome through a scheduler: d subscribes the source with an
 * ObserveOnSingleObserver, which stores the incoming value or error and passes itself as a
 * Runnable to scheduler.b. The returned handle is kept in the observer's own AtomicReference via
 * fb.b_2.k, and run later forwards the stored outcome downstream.
 */
package app.rx.single;

import java.util.concurrent.atomic.AtomicReference;

import za.j_2;
import za.k_2;
import za.l_2;
import za.m_2;

public final class SingleObserveOn<T> extends k_2<T> {
	
	final m_2<T> source;
	
	final j_2 scheduler;

	public SingleObserveOn(m_2<T> source, j_2 scheduler) {
		this.source = source;
		this.scheduler = scheduler;
	}
	
	@Override
	protected void d(l_2<? super T> observer) {
		source.a(new ObserveOnSingleObserver<>(observer, scheduler));
	}

	static final class ObserveOnSingleObserver<T> extends AtomicReference<cb.b_2> implements l_2<T>, cb.b_2, Runnable {

		final l_2<? super T> downstream;
		
		final j_2 scheduler;
		
		T value;
		
		Throwable error;
		
		ObserveOnSingleObserver(l_2<? super T> actual, j_2 scheduler) {
			this.downstream = actual;
			this.scheduler = scheduler;
		}

		@Override
		public void a(T value) {
			this.value = value;
			fb.b_2.k(this, scheduler.b(this));
		}

		@Override
		public void c(cb.b_2 d) {
			// The downstream receives this observer as its handle only when fb.b_2.p accepts the
			// upstream one.
			if (fb.b_2.p(this, d)) {
				downstream.c(this);
			}
		}

		@Override
		public void onError(Throwable e) {
			this.error = e;
			fb.b_2.k(this, scheduler.b(this));
		}

		@Override
		public void run() {
			Throwable ex = error;
			// The error is checked first, so the value goes downstream only when no error was
			// stored; a null value with no error still goes to downstream.a.
			if (ex != null) {
				downstream.onError(ex);
			} else {
				downstream.a(value);
			}
		}
		
		@Override
		public void d() {
			fb.b_2.f(this);
		}
	}
}
