package com.calrinor.nl.example;

import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxService;
import com.calrinor.nl.health.AbstractHealthCheckServlet;
import com.calrinor.nl.health.exceptions.HealthCheckException;

import javax.ejb.EJB;

/** The example application's health check: healthy while the mailbox service says it is. */
public class MailboxHealthCheckServlet extends AbstractHealthCheckServlet {

	private static final long serialVersionUID = 1L;

	@EJB
	private transient MailboxService mailboxService;

	@Override
	protected boolean isHealthy() throws HealthCheckException {
		return mailboxService.isHealthy();
	}
}
