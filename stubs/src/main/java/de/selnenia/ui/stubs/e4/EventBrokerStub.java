/*
 * Stand-in for the e4 event broker, which needs an OSGi EventAdmin. It delivers every event at
 * once on the calling thread (post too) to the handlers whose topic matches: the same topic, or a
 * topic ending in "*" that matches all topics starting with what stands before it.
 */
package de.selnenia.ui.stubs.e4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class EventBrokerStub implements IEventBroker {

	private record Subscription(String topic, EventHandler handler) {
		boolean matches(String eventTopic) {
			return topic.endsWith("*") ? eventTopic.startsWith(topic.substring(0, topic.length() - 1)) : topic.equals(eventTopic);
		}
	}

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

	@Override
	public boolean send(String topic, Object data) {
		Map<String, Object> properties = new HashMap<>();
		if (data instanceof Map<?, ?> map) {
			map.forEach((key, value) -> properties.put(key.toString(), value));
		} else if (data != null) {
			properties.put(IEventBroker.DATA, data);
		}
		Event event = new Event(topic, properties);
		List<EventHandler> handlers = new ArrayList<>();
		for (Subscription subscription : subscriptions) {
			if (subscription.matches(topic)) {
				handlers.add(subscription.handler());
			}
		}
		handlers.forEach(handler -> handler.handleEvent(event));
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		return send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		return subscriptions.add(new Subscription(topic, eventHandler));
	}

	/**
	 * The filter is not supported.
	 */
	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		return subscribe(topic, eventHandler);
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return subscriptions.removeIf(subscription -> subscription.handler() == eventHandler);
	}
}
