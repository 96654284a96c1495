/*
 * Moves the subscription to a source onto a scheduler: d builds a SubscribeOnObserver, gives it to
 * the downstream through c, then passes it as a Runnable to scheduler.b and adds the returned
 * handle to the observer's disposables. When run executes it subscribes the observer to the
 * source, whose value and error pass straight to the downstream.
 */
package app.rx.single;

import fb.e_2;

import java.util.concurrent.atomic.AtomicReference;

import za.j_2;
import za.k_2;
import za.l_2;
import za.m_2;

public final class SingleSubscribeOn<T> extends k_2<T> {

	final m_2<? extends T> source;
	
	final j_2 scheduler;

	public SingleSubscribeOn(m_2<? extends T> source, j_2 scheduler) {
		this.source = source;
		this.scheduler = scheduler;
	}
	
	@Override
	protected void d(l_2<? super T> observer) {
		SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, source);
		observer.c(parent);
		
		cb.b_2 f = scheduler.b(parent);
		
		parent.disposables.a(f);
	}
	
	/**
	 * @param <T> the value type
	 */
	static final class SubscribeOnObserver<T> extends AtomicReference<cb.b_2>
			implements l_2<T>, cb.b_2, Runnable {

		final l_2<? super T> downstream;

		final e_2 disposables;
		
		final m_2<? extends T> source;

		SubscribeOnObserver(l_2<? super T> downstream, m_2<? extends T> source) {
			this.downstream = downstream;
			this.source = source;
			this.disposables = new e_2();
		}

		@Override
		public void d() {
			// Clears this observer's own upstream reference, then the disposables that hold the
			// scheduled task's handle.
			fb.b_2.f(this);
			disposables.d();
		}

		@Override
		public void a(T value) {
			downstream.a(value);
		}

		@Override
		public void c(cb.b_2 d) {
			fb.b_2.p(this, d);
		}

		@Override
		public void onError(Throwable e) {
			downstream.onError(e);
		}

		@Override
		public void run() {
			source.a(this);
		}
	}
}
